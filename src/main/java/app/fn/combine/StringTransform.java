/*
 * Declares a function that maps a receiver, a property name and a value to a string.
 */
package app.fn.combine;

public interface StringTransform 	extends FunctionBase
{
    String transform(Object receiver, String property, Object value);
}
