/*
 * Passes a single string value to the implementer through onString.
 */
package app.callbacks;

public interface StringCallback {
    void onString(String value);
}
