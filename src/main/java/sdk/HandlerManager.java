/*
 * Bound to the main looper, so every message posted from any thread is handled on the main thread.
 * Each message goes to whichever activity service SdkManager holds when the message is handled.
 */
package sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The SDK's main-thread handler; its messages go to the activity service.
 */
public class HandlerManager extends Handler {

    HandlerManager() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        SdkManager.getActivityService().myHandleMessage(msg);
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * obtainMessage attaches obj, which myHandleMessage then reads as msg.obj.
     */
    public void sendMessageDelayed(int what, Object obj, long delayMillis) {
        sendMessageDelayed(obtainMessage(what, obj), delayMillis);
    }
}
