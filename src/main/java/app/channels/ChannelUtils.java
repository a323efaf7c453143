/*
 * Static entry points that forward to the helpers for consumed-channel cancellation and blocking
 * send.
 */
package app.channels;

public abstract class ChannelUtils {
    public static final void cancelConsumed(ReceiveChannel receiveChannel, Throwable cause) {
        ChannelCancelHelper.cancelConsumed(receiveChannel, cause);
    }

    public static final Object sendBlocking(SendChannel sendChannel, Object element) {
        return SendBlockingHelper.sendBlocking(sendChannel, element);
    }
}
