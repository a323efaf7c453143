/*
 * Chains two StringTransform functions into a single one.
 */
package app.fn.combine;

public abstract class StringFunctions
{
    public static StringTransform composeStringTransforms(StringTransform lhs, StringTransform rhs)
    {
        // lhs's output is passed to rhs as the property argument, and rhs receives the original
        // value unchanged. For example, if lhs returns "x", rhs is called with (receiver, "x",
        // value).
        return (receiver, prop, value) -> rhs.transform(receiver, lhs.transform(receiver, prop, value), value);
    }
}
