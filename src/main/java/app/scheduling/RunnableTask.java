/*
 * A Task that runs a stored no-argument action whenever the scheduler asks it for its delay.
 */
package app.scheduling;

import functions.NoArgFunction;

public final class RunnableTask extends Task {
    final NoArgFunction action;

    public RunnableTask(String tag, boolean isDaemon, NoArgFunction action) {
        super(tag, isDaemon);
        this.action = action;
    }

    /**
     * Each call runs the action synchronously on the calling thread and then returns -1. An
     * exception from the action propagates and no value is returned.
     */
    @Override
    public long getDelay() {
        this.action.invoke();
        return -1L;
    }
}
