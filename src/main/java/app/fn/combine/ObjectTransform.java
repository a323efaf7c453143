/*
 * Declares a function that maps a receiver, a property name and a value to a new object.
 */
package app.fn.combine;

public interface ObjectTransform 	extends FunctionBase
{
    Object transform(Object receiver, String property, Object value);
}
