/*
 * Robolectric tests of the ad flow from start-up to Unity callbacks. Before each test, handConfig
 * injects a fixed config into the shared ConfigService and resets the ad singletons. Each test
 * then starts the game, waits for the MAX SDK and drives AdManager as Unity would. The tests check
 * the status and reward messages Unity receives, revenue events on the FirebaseEvent channel, the
 * Singular adapter, the banner container and the handler's retry delays. The SDK managers live for
 * the whole process, which is why that per-test reset is needed.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.nf.TestSupport;
import com.nf.ad.base.AdBase;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.AdInfo;
import com.nf.ad.data.AdParam;
import com.nf.ad.data.AdRevenueData;
import com.nf.adapter.AdapterBase;
import com.nf.applovin.core.ApplovinMaxMgr;
import com.nf.service.ConfigService;
import com.snake.io.slither.merge.fun.game.R;
import com.unity3d.player.UnityPlayer;

import app.analytics.data.SingularEvent;
import app.analytics.singular.SingularAnalytics;

import callback.CallStatus;

import event.EventChannel;

import gb.EventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * One rewarded scene, rv_main at index 1, and app-open enabled for place open_main. MAX units
     * are set for rewarded, banner, interstitial and app-open, each listed with AutoInit 1 and
     * delay 0.
     */
    private static final String CONFIG = "{\"Other\":{\"lib_ad_open_splash\":\"true\",\"lib_ad_splash_place_id\":\"open_main\"},"
            + "\"AdScene\":[{\"palaceId\":\"rv_main\",\"Value\":\"rv\",\"adType\":4,\"Idx\":1}],"
            + "\"Max\":{\"lib_applovin_sdk_key_here\":\"key\","
            + "\"lib_rv_unit_Id\":{\"AdList\":[{\"Value\":\"rv-unit\",\"Delay\":0}],\"AutoInit\":1},"
            + "\"lib_b_unit_Id\":{\"AdList\":[{\"Value\":\"banner-unit\",\"Delay\":0}],\"AutoInit\":1},"
            + "\"lib_int_unit_Id\":{\"AdList\":[{\"Value\":\"int-unit\",\"Delay\":0}],\"AutoInit\":1},"
            + "\"lib_splash_unit_Id\":{\"AdList\":[{\"Value\":\"open-unit\",\"Delay\":0}],\"AutoInit\":1}}}";

    /** Revenue events seen on the FirebaseEvent channel, as "type:platform:revenue:place". */
    private static final List<String> revenueEvents = new ArrayList<>();
    /** One listener for the whole run: the event bus outlives each test. */
    private static final EventListener REVENUE_PROBE = event -> {
        // Only ad revenue events are kept. Other FirebaseEvent traffic, such as user properties,
        // also reaches this listener and is ignored.
        if ("LogEvent_AdInfo".equals(event.mEventAction)) {
            AdInfo info = (AdInfo) event.getObject(0);
            revenueEvents.add(info.mType + ":" + info.mAdPlatform + ":" + info.mRevenue + ":" + info.mPlaceId);
        }
    };

    @Before
    public void handConfig() throws Exception {
        ConfigService service = SdkManager.getConfig();
        set(ConfigService.class, service, "config", JSON.parseObject(CONFIG));
        set(ConfigService.class, service, "otherConfig", null);
        // Set directly because the config was injected instead of read from the asset.
        service.loaded = true;
        // The ad module is a process singleton: each test starts a fresh one.
        set(ApplovinMaxMgr.class, null, "instance", null);
        // Cleared so startWithAds waits for this test's SDK start-up instead of seeing the flag
        // left by an earlier test.
        SdkManager.getAdManager().setSubSdkInit(false);
        SdkManager.getAdManager().setBackgroundInterstitialEnabled(true);
        // Scenes registered by an earlier test would otherwise still resolve places here.
        SdkManager.getAdManager().getSceneMap().clear();
        revenueEvents.clear();
    }

    /**
     * Writes a field that may be private. A null target writes a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Starts the game and waits until the MAX SDK is up and the auto-init units have loaded. */
    private static AdBase startWithAds() throws Exception {
        TestSupport.startGame();
        // Polls the sub-SDK flag up to 300 times, sleeping 10 ms and idling between checks. If the
        // flag never turns true, the loop just ends and the later assertions fail.
        for (int i = 0; i < 300 && !SdkManager.getAdManager().isSubSdkInit(); i++) {
            Thread.sleep(10);
            TestSupport.idle(50);
        }
        TestSupport.idle(1000);
        return SdkManager.getAdManager().getAdBase();
    }

    /** Unity's ad request: an AdParam of the ad type and place. */
    private static AdParam param(int type, String placeId) {
        AdParam param = AdParam.Create();
        param.mType = type;
        param.mCpPlaceId = placeId;
        return param;
    }

    /**
     * Collects mStatus from each JSON payload Unity received for the method whose mType matches,
     * in arrival order, so tests can assert the exact sequence.
     */
    private static List<Integer> statuses(String method, int type) {
        List<Integer> out = new ArrayList<>();
        for (String data : TestSupport.unity(method)) {
            JSONObject json = JSON.parseObject(data);
            if (json.getIntValue("mType") == type) {
                out.add(json.getIntValue("mStatus"));
            }
        }
        return out;
    }

    @Test
    public void initBuildsTheConfiguredUnitsAndLoadsThem() throws Exception {
        AdBase base = startWithAds();
        assertNotNull(base);
        // Each key pairs an ad type with an index. Types 2, 3, 4 and 7 match the banner,
        // interstitial, rewarded and app-open units that these tests drive.
        assertTrue(base.getAdMap().keySet().containsAll(Arrays.asList("2_1", "3_1", "4_1", "7_1")));
        assertEquals("rv-unit", base.getAdMap().get("4_1").getAdUnitId());
        assertTrue(SdkManager.getAdManager().getAdBase().checkConfigAd(param(4, "rv_main")));
        // int_main is not among the config's scenes, yet the check passes on the interstitial unit
        // alone.
        assertTrue(SdkManager.getAdManager().getAdBase().checkConfigAd(param(3, "int_main")));
        assertEquals(1, SdkManager.getAdManager().getParamIdx("rv_main").Idx);
        assertNotNull(TestSupport.game.get().findViewById(R.id.banner_ad_container));
    }

    @Test
    public void rewardedShowReportsStatusAndReward() throws Exception {
        startWithAds();
        UnityPlayer.clearMessages();
        assertTrue(SdkManager.getAdManager().showConfigAd(param(4, "rv_main")));
        TestSupport.idle(500);
        // CALL_AD_SHOW (8), then CALL_SUCCESS (1) once the rewarded ad is closed.
        assertEquals(Arrays.asList(CallStatus.CALL_AD_SHOW.getCode(), CallStatus.CALL_SUCCESS.getCode()),
                statuses("AdStatusListen", 4));
        assertEquals(Arrays.asList(CallStatus.CALL_SUCCESS.getCode()), statuses("OnVideoAdReward", 4));
        // The closed ad is replaced at once.
        assertTrue(SdkManager.getAdManager().getAdBase().checkConfigAd(param(4, "rv_main")));
    }

    @Test
    public void showWhenNotReadyReportsFailed() throws Exception {
        AdBase base = startWithAds();
        // Destroying the rewarded unit leaves it not ready. The show call must then report a show
        // attempt followed by a failure, plus a failed reward.
        base.getAdMap().get("4_1").onDestroy();
        UnityPlayer.clearMessages();
        assertFalse(SdkManager.getAdManager().showConfigAd(param(4, "rv_main")));
        assertEquals(Arrays.asList(CallStatus.CALL_AD_SHOW.getCode(), CallStatus.CALL_FAILED.getCode()),
                statuses("AdStatusListen", 4));
        assertEquals(Arrays.asList(CallStatus.CALL_FAILED.getCode()), statuses("OnVideoAdReward", 4));
    }

    @Test
    public void nativeBannerWithoutUnitFallsBackToBanner() throws Exception {
        startWithAds();
        Activity activity = TestSupport.game.get();
        ViewGroup container = activity.findViewById(R.id.banner_ad_container);
        // Hidden before any banner has been shown.
        assertEquals(View.GONE, container.getVisibility());
        UnityPlayer.clearMessages();
        // Type 8 on place nb_main has no unit of its own in the config. The test expects the
        // banner unit to show instead, with its status reported under type 2.
        assertTrue(SdkManager.getAdManager().showConfigAd(param(8, "nb_main")));
        TestSupport.idle(100);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList(CallStatus.CALL_AD_SHOW.getCode()), statuses("AdStatusListen", 2));
        // Closing with the same type 8 request hides the container again and reports CALL_CLOSE
        // under the banner type.
        SdkManager.getAdManager().closeConfigAd(param(8, "nb_main"));
        TestSupport.idle(100);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(Arrays.asList(CallStatus.CALL_AD_SHOW.getCode(), CallStatus.CALL_CLOSE.getCode()),
                statuses("AdStatusListen", 2));
    }

    @Test
    public void revenueReachesDataManagerAndSingular() throws Exception {
        startWithAds();
        SdkManager.getEventBus().subscribe(EventChannel.FirebaseEvent, REVENUE_PROBE);
        List<String> singular = new ArrayList<>();
        // The original module is saved, and the finally block restores it, so later tests in this
        // process see the real Singular module.
        AdapterBase previous = SdkManager.getAdapterManager().getAdapter("nf_singular");
        // This anonymous subclass records each ad revenue event it receives instead of passing it
        // on. addAdapters replaces the entry under the existing name.
        SdkManager.getAdapterManager().addAdapters("nf_singular", new SingularAnalytics() {
            @Override
            public void trackAdRevenue(SingularEvent event) {
                AdRevenueData data = (AdRevenueData) event;
                singular.add(data.eventType + ":" + data.adPlatform + ":" + data.revenue + ":" + data.adUnitId);
            }
        });
        try {
            assertTrue(SdkManager.getAdManager().showConfigAd(param(3, "int_main")));
            TestSupport.idle(500);
        } finally {
            if (previous != null) {
                SdkManager.getAdapterManager().addAdapters("nf_singular", previous);
            } else {
                // When no Singular module was registered before, the temporary one is removed
                // outright.
                SdkManager.getAdapterManager().getAdapters().remove("nf_singular");
            }
        }
        // One interstitial impression is reported twice: to the FirebaseEvent channel with ad type
        // and place (3, int_main), and to Singular with the unit id (int-unit).
        assertEquals(Arrays.asList("3:AppLovin:0.001:int_main"), revenueEvents);
        assertEquals(Arrays.asList("AdRevenue:AppLovin:0.001:int-unit"), singular);
    }

    @Test
    public void returnFromBackgroundShowsAppOpenAd() throws Exception {
        startWithAds();
        SdkManager.getEventBus().subscribe(EventChannel.FirebaseEvent, REVENUE_PROBE);
        // A 5000 ms stay in the background is reported directly. The test expects exactly one
        // app-open impression, on the config's splash place open_main.
        SdkManager.getActivityService().onBackgroundDuration(5000);
        TestSupport.idle(500);
        assertEquals(Arrays.asList("7:AppLovin:0.001:open_main"), revenueEvents);
    }

    /** A unit that counts the loads the message pump gives it. */
    static class ProbeAd extends AdInterface {
        int loads;

        ProbeAd(boolean init) {
            super(null, null, 4);
            // Set directly so the test chooses whether the unit counts as initialised.
            mIsInit = init;
        }

        @Override public void initAd() { }
        @Override public void loadAd() { loads++; }
        @Override public boolean isReady(int adType, String scene) { return false; }
        @Override public void showAd(String scene) { }
    }

    @Test
    public void loadRetriesGoThroughTheMessagePumpWithBackoff() throws Exception {
        AdBase base = startWithAds();
        ProbeAd probe = new ProbeAd(true);
        probe.SetMapKey("4_9");
        base.getAdMap().put("4_9", probe);
        // No load happens at once; the retry is posted on the SDK handler as message 192004. The
        // first load arrives between 1900 and 2100 ms later.
        probe.tryLoadAd(0);
        assertTrue(SdkManager.getHandler().hasMessages(192004));
        TestSupport.idle(1900);
        assertEquals(0, probe.loads);
        TestSupport.idle(200);
        assertEquals(1, probe.loads);
        // The second failure in a row waits 4 s; a fixed delay is taken as given.
        probe.tryLoadAd(0);
        // No new load after 3900 ms, and one by 4100 ms: the second delay is about double the
        // first.
        TestSupport.idle(3900);
        assertEquals(1, probe.loads);
        TestSupport.idle(200);
        assertEquals(2, probe.loads);
        // "Load" is refused to a unit that was never initialised.
        ProbeAd fresh = new ProbeAd(false);
        fresh.SetMapKey("4_8");
        base.getAdMap().put("4_8", fresh);
        // Even with a 100 ms delay and 200 ms of idling, a unit that was never initialised never
        // loads.
        fresh.tryLoadAd(100);
        TestSupport.idle(200);
        assertEquals(0, fresh.loads);
    }
}
