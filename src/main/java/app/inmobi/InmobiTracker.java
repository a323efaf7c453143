/*
 * Turns player stats events into InMobi publisher signals. initialize creates the singleton, which
 * registers it with the SDK manager, and subscribes it to its event channel. Each LogEvent_Object
 * event that carries PlayerStats updates one params map shared across events, and the whole map is
 * then pushed to the InMobi SDK.
 */
package app.inmobi;

import com.inmobi.sdk.InMobiSdk;
import com.nf.event.NFEvent;

import app.adapter.SingularAdapter;
import app.attributes.UserAttributes;
import app.events.EventChannel;
import app.events.EventListener;
import app.keys.AdKeys;
import app.sdk.SdkManager;
import app.stats.PlayerStats;

import java.util.HashMap;
import java.util.Map;

public class InmobiTracker extends SingularAdapter implements EventListener {

  /**
   * Created lazily on the first recorded event and never cleared, so values from earlier events
   * stay in every later push.
   */
  Map params = null;

  private static InmobiTracker instance;

  public static void initialize() {
    InmobiTracker.getInstance().init();
  }

  /**
   * Registration with the SDK manager happens only when the instance is first created.
   */
  protected static InmobiTracker getInstance() {
    if (instance == null) {
      instance = new InmobiTracker();
      SdkManager
          .sdk()
          .addAdapters("nf_inmob_track", instance);
    }
    return instance;
  }

  public InmobiTracker() {
    logVersionName("nf_inmob_track", "com.nf.inmob.track.BuildConfig");
  }

  private void putUaType(String key, UserAttributes attributes) {
    String uaType = attributes != null ? attributes.uaType : "";
    // Only exactly "Organic" maps to organic; null attributes or any other value count as paid.
    params.put("ua_type", "Organic".equals(uaType) ? "organic" : "paid");
  }

  @Override
  protected void init() {
    SdkManager
        .eventBus()
        .subscribe(
            EventChannel.InmobTrackMgr,
            this
        );
  }

  @Override
  public void onEvent(NFEvent event) {
    if (
        event != null
        && event
            .mEventAction
            .equals("LogEvent_Object")
    ) {
      PlayerStats eventData = (PlayerStats)event.getObject();
      if (eventData != null) {
        recordEvent(eventData);
      }
    }
  }

  public void recordEvent(PlayerStats data) {
    if (params == null) {
      params = new HashMap();
    }
    // The user-attribute binding is requested again on each event until its callback has stored
    // ua_type.
    if (!params.containsKey("ua_type")) {
      SdkManager
          .userAttributes()
          .bind(
              AdKeys.UA_TYPE,
              (key, attributes) -> putUaType(key, (UserAttributes) attributes)
          );
    }

    // Tiers by deposit count: up to 5 is minnow (including zero or negative counts), 6 to 10
    // dolphin, 11 to 25 shark, and above 25 whale. For example, 12 deposits gives shark.
    int depositCount = data.deposits;
    // calculate and cache the spender tiering
    if (depositCount <= 5) {
      params.put("iaa_type", "minnow");
    } else if (depositCount > 5 && depositCount <= 10) {
      params.put("iaa_type", "dolphin");
    } else if (depositCount > 10 && depositCount <= 25) {
      params.put("iaa_type", "shark");
    } else if (depositCount > 25) {
      params.put("iaa_type", "whale");
    }
    // Event type 4 writes the _rew keys and type 3 writes the _int keys; any other type updates
    // only iaa_type.
    if (data.eventType == 4) {
      params.put("s_dep_rew", data.spendAmount);
      params.put("i_dep_rew", data.deposits);
      if (data.impressions > 0) {
        // Divided in float precision, e.g. 1 click over 4 impressions gives 0.25.
        double ctrRew = (float) data.clicks / data.impressions;
        params.put("ctr_rew", ctrRew);
      }
      if (data.impressions > 0) {
        // Both ratio entries are skipped when impressions is zero or less, which also avoids
        // dividing by zero.
        double abp5Rew = data.revenue / data.impressions;
        params.put("abp_5_rew", abp5Rew);
      }
    } else if (data.eventType == 3) {
      params.put("s_dep_int", data.spendAmount);
      params.put("i_dep_int", data.deposits);
      if (data.impressions > 0) {
        double ctrInt = (float) data.clicks / data.impressions;
        params.put("ctr_int", ctrInt);
      }
      if (data.impressions > 0) {
        double abp5Int = data.revenue / data.impressions;
        params.put("abp_5_int", abp5Int);
      }
    }

    InMobiSdk.PublisherSignals.INSTANCE
        .putPublisherSignals(params);
  }
}
