/*
 * Receives an Android Message object through a single onMessage method.
 */
package app.callbacks;

import android.os.Message;

public interface MessageCallback {
    void onMessage(Message msg);
}
