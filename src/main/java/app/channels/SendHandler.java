/*
 * Adapts a CancellableWaiter to the Waiter interface by forwarding invoke(segment, index)
 * unchanged.
 */
package app.channels;

import coroutinecore.CancellableWaiter;
import coroutinecore.Waiter;

import segments.Segment;

final class SendHandler implements Waiter {
    public final CancellableWaiter delegate;

    public SendHandler(CancellableWaiter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void invoke(Segment segment, int index) {
        this.delegate.invoke(segment, index);
    }
}
