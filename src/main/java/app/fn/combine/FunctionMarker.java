/*
 * Marks a FunctionBase type without adding any methods.
 */
package app.fn.combine;

public interface FunctionMarker 	extends FunctionBase
{
}
