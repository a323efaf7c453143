/*
 * An interface with one callback, onResult, taking one untyped object.
 */
package app.callbacks;

public interface ResumeCallback {
    void onResult(Object obj);
}
