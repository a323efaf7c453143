/*
 * Supplies a single string id value.
 */
package app.div;

public interface IdProvider {
    String getValue();
}
