/*
 * Activity lifecycle states, listed in the order an activity leaves the foreground.
 */
package state;

public enum LifecycleState {
    Resume,
    Pause,
    Stop
}
