/*
 * Turns the reason a consumer stopped into the CancellationException used to cancel a receive
 * channel.
 */
package app.channels;

import java.util.concurrent.CancellationException;

import coroutinecore.Cancellations;

abstract class ChannelCancelHelper {
    /**
     * A null cause cancels with null, and a CancellationException is passed through unchanged. Any
     * other throwable is wrapped with a "consumer had failed" message and keeps the original as
     * its cause. For example, an IOException becomes a new CancellationException that wraps it.
     */
    public static final void cancelConsumed(ReceiveChannel receiveChannel, Throwable cause) {
        CancellationException cancellationException;
        CancellationException cancellationException2 = null;
        if (cause != null) {
            if (cause instanceof CancellationException) {
                cancellationException = (CancellationException) cause;
            } else {
                cancellationException = null;
            }
            if (cancellationException == null) {
                cancellationException2 = Cancellations.create("Channel was consumed, consumer had failed", cause);
            } else {
                cancellationException2 = cancellationException;
            }
        }
        receiveChannel.cancel(cancellationException2);
    }
}
