package sdk;

import event.EventChannel;

/**
 * User properties for the analytics modules: each goes out as the FirebaseEvent "UserProperty"
 * event.
 */
public class UserProperties {

    public void set(String key, String value) {
        SdkManager.getEventBus().sendEventKeyValue(EventChannel.FirebaseEvent, "UserProperty", key, value);
    }
}
