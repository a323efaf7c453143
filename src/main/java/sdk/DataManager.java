package sdk;

import com.nf.ad.data.AdInfo;

import event.EventChannel;

/**
 * The SDK's data role: ad revenue goes to the analytics modules as the FirebaseEvent
 * "LogEvent_AdInfo" event (the Firebase adapter logs it).
 */
public class DataManager {

    public void recordRevenue(AdInfo info) {
        SdkManager.getEventBus().logEvent(EventChannel.FirebaseEvent, "LogEvent_AdInfo", info);
    }
}
