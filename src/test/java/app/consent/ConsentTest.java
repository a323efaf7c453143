/*
 * Tests the consent flow, ad revenue reporting to Singular, deep link delivery and sharing, all on
 * a Robolectric activity. setUp builds the activity and hands it to the adapter manager. It also
 * clears ConsentManager's singleton and sets the UMP test switches to not required, no failure and
 * no delay. tearDown removes the Other config and the revenue threshold that tests set. Consent
 * tests pass a callback that appends each result code to results, then drain the main looper, so
 * assertions see every code in delivery order.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.analytics.base.SingularAdapter;
import app.analytics.singular.SingularAnalytics;

import com.alibaba.fastjson2.JSON;
import com.facebook.FacebookSdk;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nf.ad.data.AdRevenueData;
import com.nf.facebook.FacebookLogger;
import com.nf.model.NFDeepLinkData;
import com.nf.service.ConfigService;
import com.nf.service.JniService;
import com.singular.sdk.Singular;

import eb.AdKeys;
import fc.EventLogger;
import sdk.SdkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private Activity activity;
    /**
     * JUnit builds a new test object per test, so this list starts empty each time.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume. The consent form is shown
        // on it and the share chooser is started from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getAdapterManager().setActivity(activity);
        // A fresh consent module per test (the singleton keeps its settled state otherwise).
        Field instance = ConsentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Defaults for every test; individual tests override them before showing the form.
        UserMessagingPlatform.setTestConsentStatus(ConsentInformation.ConsentStatus.NOT_REQUIRED);
        UserMessagingPlatform.setTestUpdateFailure(null);
        UserMessagingPlatform.setTestUpdateDelay(0);
        // revenues is a static list, so it is cleared to let counts start at zero.
        Singular.revenues.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Setting null and activating restores the defaults, so a later test does not inherit this
        // test's threshold or Other section.
        setOtherConfig(null);
        FirebaseRemoteConfig.setTestValue(AdKeys.REVENUE_CONFIG, null);
        FirebaseRemoteConfig.getInstance().activate();
    }

    /** Test data for ConfigService's "Other" section (no config asset is shipped). */
    private static void setOtherConfig(String otherJson) throws Exception {
        ConfigService config = SdkManager.getConfig();
        Field all = ConfigService.class.getDeclaredField("config");
        all.setAccessible(true);
        // Wraps the given JSON as the Other section of a new config, or removes the config when
        // null. otherConfig is nulled as well, so no Other section derived before survives.
        all.set(config, otherJson == null ? null : JSON.parseObject("{\"Other\":" + otherJson + "}"));
        Field other = ConfigService.class.getDeclaredField("otherConfig");
        other.setAccessible(true);
        other.set(config, null);
    }

    private void showConsent() {
        // Only the result code is kept; the message is ignored.
        ConsentManager.showConsentForm(activity, 0, (code, msg) -> results.add(code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds an AppLovin ad revenue record in USD; only the amount changes between calls.
     */
    private static AdRevenueData revenue(double value) {
        AdRevenueData data = AdRevenueData.Create();
        data.eventType = "AdRevenue";
        data.adPlatform = "AppLovin";
        data.currency = "USD";
        data.networkName = "AppLovin";
        data.revenue = value;
        return data;
    }

    @Test
    public void consentNotRequiredGivesLoadedThenAdsAllowed() {
        showConsent();
        // Codes arrive as 0 then 3, in that order, and nothing else.
        assertEquals(List.of(0, 3), results);
        assertEquals("first_flow", EventLogger.getCmpValue(AdKeys.EVENT_FLOW));
        assertEquals("not_required", EventLogger.getCmpValue(AdKeys.EVENT_CONSENT_STATUS));
        assertTrue(ConsentManager.getInstance().isInitialized());
    }

    @Test
    public void requiredConsentShowsTheForm() {
        UserMessagingPlatform.setTestConsentStatus(ConsentInformation.ConsentStatus.REQUIRED);
        showConsent();
        assertEquals(List.of(0, 3), results);
        assertEquals("show_success", EventLogger.getCmpValue(AdKeys.EVENT_FORM_RESULT));
        assertEquals("obtained", EventLogger.getCmpValue(AdKeys.EVENT_CONSENT_STATUS));
    }

    @Test
    public void failedUpdateGivesOne() {
        UserMessagingPlatform.setTestUpdateFailure(new FormError(1, "offline"));
        showConsent();
        assertEquals(List.of(1), results);
        assertEquals("update_fail", EventLogger.getCmpValue(AdKeys.EVENT_FORM_RESULT));
    }

    @Test
    public void slowUpdateTimesOutAfterFiveSeconds() {
        // The 10 s update delay is longer than the 5 s timeout. At 4.9 s nothing has arrived; 0.2
        // s more crosses 5 s and code 1 arrives. Another 6 s passes the 10 s mark, and the list
        // still holds only that one code.
        UserMessagingPlatform.setTestUpdateDelay(10000);
        ConsentManager.showConsentForm(activity, 0, (code, msg) -> results.add(code));
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertEquals(List.of(), results);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(List.of(1), results);
        assertEquals("time_out", EventLogger.getCmpValue(AdKeys.EVENT_FORM_RESULT));
        // The late answer no longer reaches the caller.
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertEquals(List.of(1), results);
    }

    @Test
    public void releaseBeforeTheFirstShowLeavesTheNextShowWorking() {
        ConsentManager.getInstance().release();
        // Sixty-one seconds of looper time lets anything release scheduled run before the form is
        // shown.
        ShadowLooper.idleMainLooper(61000, TimeUnit.MILLISECONDS);
        showConsent();
        assertEquals(List.of(0, 3), results);
    }

    @Test
    public void adRevenueUnderTheRemoteThresholdIsNotReported() {
        // Sets a threshold of 3 and activates it before Init. With that setting, 0.002 is dropped
        // and 0.005 is reported.
        FirebaseRemoteConfig.setTestValue(AdKeys.REVENUE_CONFIG, "{\"" + AdKeys.REVENUE_THRESHOLD + "\":3}");
        FirebaseRemoteConfig.getInstance().activate();
        SingularAnalytics.Init();
        SingularAdapter singular = SdkManager.getAdapterManager().getSingularAdapter("nf_singular");

        singular.trackAdRevenue(revenue(0.002));
        assertEquals(0, Singular.revenues.size());

        singular.trackAdRevenue(revenue(0.005));
        assertEquals(1, Singular.revenues.size());
        // The recorded entry carries the reported amount as text.
        assertTrue(Singular.revenues.get(0).contains("0.005"));
    }

    @Test
    public void deepLinkReachesItsCallback() throws Exception {
        // Supplies the lib_singular_key and lib_singular_secret entries that initWithCallbacks
        // needs.
        setOtherConfig("{\"lib_singular_key\":\"key\",\"lib_singular_secret\":\"secret\"}");
        // The deep link is set before init so it is delivered during it. It is cleared afterwards
        // so later tests do not receive it.
        Singular.setTestDeepLink("game://level/3", "promo", false);
        List<Object> links = new ArrayList<>();

        SingularAnalytics.initWithCallbacks("dt1", links::add, null);
        shadowOf(Looper.getMainLooper()).idle();
        Singular.setTestDeepLink(null, null, false);

        // The dt1 argument ends up as the dt_id global property of the latest init.
        assertEquals("dt1", Singular.inits.get(Singular.inits.size() - 1).globalProperties.get("dt_id"));
        NFDeepLinkData link = (NFDeepLinkData) links.get(0);
        assertEquals("game://level/3", link.mDeeplink);
        assertEquals("promo", link.mPassthrough);
        // Receiving the deep link also stores install type B.
        assertEquals("B", EventLogger.getString(AdKeys.INSTALL_TYPE));
    }

    @Test
    public void toShareOpensTheShareSheet() {
        FacebookLogger.init(activity);
        assertTrue(FacebookSdk.isInitialized());

        // The title becomes the subject and the text becomes EXTRA_TEXT of the intent wrapped in
        // the chooser.
        JniService.toShare("My score", "I reached level 3", "");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I reached level 3", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("My score", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
