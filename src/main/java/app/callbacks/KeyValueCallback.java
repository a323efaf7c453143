/*
 * Receives one key with its untyped value per onEntry call.
 */
package app.callbacks;

public interface KeyValueCallback {
    void onEntry(String key, Object value);
}
