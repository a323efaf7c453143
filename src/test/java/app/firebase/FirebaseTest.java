/*
 * Drives the Firebase adapter and the SDK event bus, then checks what reaches Unity, Analytics,
 * Crashlytics and Performance. setUp initialises the adapter with the bundled remote-config
 * defaults and Unity's config callback and drains the main looper. It then clears Unity messages
 * and recorded Analytics events, so each test sees only its own output. Tests send through the
 * event bus or the SDK handler and read results back from static lists, holding the list's lock
 * while they iterate.
 */
package app.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import ads.crashlytics.CrashlyticsLogger;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nf.ad.data.AdInfo;
import com.nf.firebase.core.fcm.MyFirebaseMessagingService;
import com.nf.service.UnitySendMessage;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;
import com.snake.io.slither.merge.fun.game.R;
import com.unity3d.player.UnityPlayer;

import eb.AdKeys;
import event.EventChannel;
import fc.EventLogger;
import sdk.SdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getAdapterManager().setActivity(activity);
        // Defaults come from the bundled XML resource; fetched values go to Unity through
        // sendRemoteConfigData.
        FirebaseAdapter.init(R.xml.remote_config_defaults, UnitySendMessage::sendRemoteConfigData);
        // Idling before clearing makes sure whatever init posted lands in the lists before they
        // are emptied.
        idle();
        UnityPlayer.clearMessages();
        FirebaseAnalytics.events.clear();
    }

    @After
    public void tearDown() {
        // Removes the values tests set and activates, so the next test starts from the defaults
        // alone.
        FirebaseRemoteConfig.setTestValue("level_int", null);
        FirebaseRemoteConfig.setTestValue(AdKeys.APP_LUCK_KEY, null);
        FirebaseRemoteConfig.getInstance().activate();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the last match, so a repeated event name resolves to the newest; null when the event
     * was never logged.
     */
    private static FirebaseAnalytics.Event lastEvent(String name) {
        FirebaseAnalytics.Event found = null;
        synchronized (FirebaseAnalytics.events) {
            for (FirebaseAnalytics.Event e : FirebaseAnalytics.events) {
                if (e.name.equals(name)) found = e;
            }
        }
        return found;
    }

    /**
     * Linear search by mKey; null when absent, which the routed-key assertion relies on.
     */
    private static JSONObject configEntry(JSONArray list, String key) {
        for (int i = 0; i < list.size(); i++) {
            if (key.equals(list.getJSONObject(i).getString("mKey"))) return list.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void remoteConfigReachesUnityAndRoutedKeysDoNot() {
        List<String> appLuck = new ArrayList<>();
        // The AppLuck key is expected to go to this event bus channel instead of into Unity's
        // config list.
        SdkManager.getEventBus().subscribe(EventChannel.AppLuck, e -> appLuck.add(e.getString()));
        FirebaseRemoteConfig.setTestValue("level_int", "7");
        FirebaseRemoteConfig.setTestValue(AdKeys.APP_LUCK_KEY, "{\"on\":1}");

        FirebaseAdapter.getInstance().fetchConfig();
        idle();

        String data = null;
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // The first is the fetch's full list; the real-time updates of the set values follow.
                if (data == null && m[1].equals("FireBaseRemoteConfigData")) data = m[2];
            }
        }
        assertNotNull(data);
        JSONArray list = JSON.parseObject(data).getJSONArray("mList");
        // InterstitialCd is never set remotely, so it keeps its default of 300 and reports the
        // default source.
        JSONObject defaultValue = configEntry(list, "InterstitialCd");
        assertEquals("300", defaultValue.getString("mValue"));
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT, defaultValue.getIntValue("mSource"));
        JSONObject remoteValue = configEntry(list, "level_int");
        assertEquals("7", remoteValue.getString("mValue"));
        // level_int, set remotely to 7, arrives with mDataType 1.
        assertEquals(1, remoteValue.getIntValue("mDataType"));
        assertEquals(null, configEntry(list, AdKeys.APP_LUCK_KEY));
        assertTrue(appLuck.contains("{\"on\":1}"));
    }

    @Test
    public void analyticsEventKeepsItsBundle() {
        NFBundle params = NFBundle.obtainWith("level", "3");
        SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, "level_up", params);

        FirebaseAnalytics.Event event = lastEvent("level_up");
        assertNotNull(event);
        assertEquals("3", event.params.getString("level"));
    }

    @Test
    public void adRevenueAccumulatesUntilThreshold() {
        // The accumulator starts at zero. 0.004 is logged as its own revenue event, with no
        // accumulation event, and is stored. Adding 0.007 brings the total to 0.011, which emits
        // the accumulation event with 0.011 and resets the stored value to 0.
        EventLogger.putFloat(AdKeys.REVENUE_ACCUM_KEY, 0f);
        AdInfo info = AdInfo.Create();
        info.mAdPlatform = "AppLovin";
        info.mRevenue = 0.004;
        SdkManager.getEventBus().logEvent(EventChannel.FirebaseEvent, "LogEvent_AdInfo", info);

        assertNotNull(lastEvent("ad_impression"));
        assertEquals(0.004, lastEvent(AdKeys.AD_REVENUE_EVENT).params.getDouble("value"), 1e-9);
        assertEquals(null, lastEvent(AdKeys.REVENUE_ACCUM_EVENT));
        assertEquals(0.004f, EventLogger.getFloat(AdKeys.REVENUE_ACCUM_KEY), 1e-6);

        info.mRevenue = 0.007;
        SdkManager.getEventBus().logEvent(EventChannel.FirebaseEvent, "LogEvent_AdInfo", info);

        assertEquals(0.011, lastEvent(AdKeys.REVENUE_ACCUM_EVENT).params.getDouble("value"), 1e-6);
        assertEquals(0f, EventLogger.getFloat(AdKeys.REVENUE_ACCUM_KEY), 0f);
    }

    @Test
    public void loggedErrorReachesCrashlytics() {
        // Init then idle, so the logger is set up before errors and traces are sent.
        CrashlyticsLogger.Init(false);
        idle();

        NFDebug.LogE("nf_test", new Exception("level load failed"));
        // An exception without a message is reported too.
        NullPointerException npe = new NullPointerException();
        NFDebug.LogE("nf_test", npe);

        boolean recorded = false;
        synchronized (FirebaseCrashlytics.exceptions) {
            for (Throwable t : FirebaseCrashlytics.exceptions) {
                recorded |= "level load failed".equals(t.getMessage());
            }
        }
        assertTrue(recorded);
        assertTrue(FirebaseCrashlytics.exceptions.contains(npe));
    }

    @Test
    public void performanceTraceStartsAndStops() {
        CrashlyticsLogger.Init(false);
        idle();

        SdkManager.getEventBus().logEvent(EventChannel.FBCrashlytics, "LogPerfStart", "load_level");
        // The newest trace is the one LogPerfStart just created; stopping by the same name must
        // stop that object.
        Trace trace = FirebasePerformance.traces.get(FirebasePerformance.traces.size() - 1);
        assertEquals("load_level", trace.getName());
        assertFalse(trace.isStopped());

        SdkManager.getEventBus().logEvent(EventChannel.FBCrashlytics, "LogPerfStop", "load_level");
        assertTrue(trace.isStopped());
    }

    @Test
    public void pushMessageAndPushLaunchAreReported() {
        Bundle data = new Bundle();
        data.putString("from", "sender");
        data.putString("google.message_id", "m1");
        // Receiving a message logs nf_fcm with MESSAGE_RECEIVED.
        new MyFirebaseMessagingService().onMessageReceived(new RemoteMessage(data));

        assertEquals(AdKeys.MESSAGE_RECEIVED, lastEvent("nf_fcm").params.getString(AdKeys.EVENT_KEY));

        // The launch intent carries message id m2. Once the handler message is processed, nf_fcm's
        // newest event is MESSAGE_OPENED with that id.
        activity.setIntent(new Intent().putExtra("google.message_id", "m2"));
        SdkManager.getHandler().sendMessageDelayed(6401, 0L);
        idle();

        Bundle opened = lastEvent("nf_fcm").params;
        assertEquals(AdKeys.MESSAGE_OPENED, opened.getString(AdKeys.EVENT_KEY));
        assertEquals("m2", opened.getString("message_id"));
    }
}
