/*
 * Holds the qualified names of the AndroidX Nullable and NonNull annotations. Each is built once
 * at class load and returned by a getter, so every caller gets the same instance.
 */
package annotations;

import naming.QualifiedName;

public abstract class NullabilityAnnotations {
    private static final QualifiedName NullableId = QualifiedName.of("androidx.annotation", "Nullable");
    private static final QualifiedName NonNullId = QualifiedName.of("androidx.annotation", "NonNull");

    public static final QualifiedName getNonNullId() {
        return NonNullId;
    }

    public static final QualifiedName getNullableId() {
        return NullableId;
    }
}
