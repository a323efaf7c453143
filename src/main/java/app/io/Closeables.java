/*
 * Closes a resource at the end of a block while keeping the block's own exception primary.
 */
package app.io;

import java.io.Closeable;


public abstract class Closeables {


    public static final void closeFinally(Closeable t, Throwable cause) {
        try {
            if (t != null) {
                if (cause == null) {
                    t.close();
                } else {
                    // With a pending cause, a close failure is attached to it as suppressed rather
                    // than replacing it; without a cause, the close failure propagates unchecked.
                    try {
                        t.close();
                    } catch (Throwable closeException) {
                        cause.addSuppressed(closeException);
                    }
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
