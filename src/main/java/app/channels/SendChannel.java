/*
 * Send side of a channel: sending, offering, closing, watching for close and checking whether
 * sends are still allowed.
 */
package app.channels;

import continuation.Continuation;

import functions.OneArgFunction;

public interface SendChannel {

    abstract class CloseDefaults {
        /**
         * Applies default arguments to close.
         */
        public static boolean close$default(
                SendChannel sendChannel,
                Throwable cause,
                int mask,
                Object marker) {
            // A non-null marker is rejected with UnsupportedOperationException before the channel
            // is touched.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
            }
            // Bit 1 of the mask discards any given cause, so the channel is closed normally.
            if ((mask & 1) != 0) {
                cause = null;
            }
            return sendChannel.close(cause);
        }
    }

    boolean close(Throwable cause);

    Object offer(Object element);

    void invokeOnClose(OneArgFunction handler);

    boolean isClosedForSend();

    Object send(Object element, Continuation continuation);
}
