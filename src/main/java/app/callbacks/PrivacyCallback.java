/*
 * An interface with one callback, onAccept, taking no arguments.
 */
package app.callbacks;

public interface PrivacyCallback {
    void onAccept();
}
