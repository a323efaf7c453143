/*
 * Provides one shared NamedKey, created once at class load, for the body type attribute.
 */
package net.jalvovia;

import attributes.NamedKey;

public abstract class BodyTypeAttributes {
    private static final NamedKey BodyTypeAttributeKey = new NamedKey("BodyTypeAttributeKey");

    public static final NamedKey getBodyTypeKey() {
        return BodyTypeAttributeKey;
    }
}
