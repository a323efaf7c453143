/*
 * Gives FunctionBase implementations an abstract base with an empty constructor.
 */
package app.fn.combine;

public abstract class SecondFunctionBase 	 implements FunctionBase
{
    public SecondFunctionBase()
    {
	}
}
