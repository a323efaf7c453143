package sdk;

import com.nf.util.debug.NFDebug;

import eb.AdKeys;
import event.EventChannel;

/**
 * The SDK updater, chosen by the remote update mode 3: it asks the Play Core module for a
 * flexible update at once.
 */
public class Updater {

    public void checkUpdate() {
        NFDebug.LogD("nf_common", "checkUpdate");
        SdkManager.getEventBus().sendEventWithValue(EventChannel.GooglePlayCore, "appUpdate", AdKeys.UPDATE_FLEXIBLE);
    }
}
