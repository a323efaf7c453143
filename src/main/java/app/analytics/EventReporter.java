package app.analytics;

import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;

import event.EventChannel;
import sdk.SdkManager;
import util.StringUtil;

/**
 * Reports a module's outcome (review, store page...) as an analytics event on the FirebaseEvent
 * channel: the event name, with the reporting module and the optional value and count.
 */
public class EventReporter {

    public static void report(String tag, String eventName, String value, int count) {
        NFDebug.LogD(tag, "report ", eventName);
        NFBundle bundle = NFBundle.obtainWith("source", tag);
        if (!StringUtil.isEmpty(value)) {
            bundle.putString("value", value);
        }
        if (count != 0) {
            bundle.putInt("count", count);
        }
        SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, eventName, bundle);
    }
}
