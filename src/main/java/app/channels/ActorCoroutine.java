/*
 * Wraps a channel in a coroutine whose ending closes that channel. Normal completion closes it
 * with no cause, and cancellation closes it with the cancellation cause. If that close fails and
 * nothing handled the cause, the cause goes to the context's exception handlers.
 */
package app.channels;

import basics.UnitValue;

import continuation.RunContext;

import coroutinecore.ExceptionHandlers;

final class ActorCoroutine extends ChannelCoroutine implements ActorScope {
    /**
     * Passes true for both initParentJob and active to ChannelCoroutine, so the coroutine is set
     * up with its parent job and starts active.
     */
    public ActorCoroutine(RunContext coroutineContext, Channel channel) {
        super(coroutineContext, channel, true, true);
    }

    /**
     * Runs when the coroutine is cancelled and tries to close the delegate channel with the cause.
     */
    @Override
    protected void onCancelled(Throwable cause, boolean handled) {
        // If close returns true, the cause was recorded in the channel. If the caller says it was
        // handled, nothing more is needed. Otherwise, for example when the channel was already
        // closed, the cause is passed to the context's handlers so it is not lost.
        if (getDelegate().close(cause) || handled) {
            return;
        }
        ExceptionHandlers.handle(getContext(), cause);
    }

    /**
     * Completion values arrive untyped and are cast to UnitValue, so any other value type fails
     * with ClassCastException.
     */
    @Override
    public void onCompletedValue(Object value) {
        onCompleted((UnitValue) value);
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    /**
     * Closes the delegate with a null cause, because mask bit 1 resets the cause argument.
     */
    protected void onCompleted(UnitValue value) {
        SendChannel.CloseDefaults.close$default(getDelegate(), null, 1, null);
    }
}
