/*
 * Chains two ObjectTransform functions into a single one.
 */
package app.fn.combine;

public abstract class ObjectFunctions
{
    public static ObjectTransform composeObjectTransforms(ObjectTransform lhs, ObjectTransform rhs)
    {
        // lhs runs first, and its result becomes the value given to rhs. Both receive the same
        // receiver and property.
        return (receiver, prop, value) -> rhs.transform(receiver, prop, lhs.transform(receiver, prop, value));
    }

}
