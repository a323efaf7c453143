/*
 * Drives the Google User Messaging Platform consent flow as a lazily created singleton adapter.
 * showConsentForm goes through showAd, which stores the caller's activity, callback and mode.
 * checkConsentState then either answers at once, opens the form, or starts a consent-info request.
 * That request ends in onLoadSuccess, which may open the form and finish in onFormResult, or in
 * onUpdateFailed, which retries with a growing delay; a 5-second timeout can answer the caller
 * first. The shared flags loading, requestInFlight and formShowing keep requests from overlapping,
 * and the callback gets 0 after a load, 3 when ads may be requested and 1 otherwise.
 */
package app.consent;

import android.app.Activity;
import android.app.Application;

import app.callbacks.IntStringCallback;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.nf.base.PlatformBase;
import com.nf.util.debug.NFDebug;

import eb.AdKeys;

import sdk.SdkManager;

import fc.EventLogger;

import java.util.concurrent.TimeUnit;

public class ConsentManager extends PlatformBase {
    /**
     * Used as the log tag and as the key under which the instance is registered with the adapter
     * manager.
     */
    private static final String ConsentManagerName = "nf_google_cmp";
    public ConsentManager() {
        logVersionName(ConsentManagerName,"com.nf.google.cmp.BuildConfig");
    }
    private static ConsentManager instance;
    private ConsentInformation consentInformation;
    Activity activity;
    private Application application;
    /**
     * True from requestShowForm until onFormResult runs, so a second showAd does not open the form
     * twice.
     */
    private boolean formShowing;

    /**
     * Guards scheduleLoadWithDelay against starting a second load; success, failure, a form error
     * and release clear it.
     */
    private boolean loading;
    private IntStringCallback callback = null;
    /**
     * 0 arms the 5-second timeout, and any value but 1 opens the form after a successful load;
     * timeout and reload() both force 1.
     */
    private int loadMode;
    private String consentStatusLabel;
    private int failureCount;
    /**
     * Set by showAd and blocks further showAd calls until a load succeeds or fails, or
     * checkConsentState returns without loading.
     */
    private boolean requestInFlight = false;


    public static void showConsentForm(Activity targetActivity, int mode, IntStringCallback callback) {
        ConsentManager.getInstance().showAd(targetActivity, mode, callback);
    }

    /**
     * Created on the first call, which also registers the instance once with the adapter manager.
     */
    public static ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
            SdkManager.getAdapterManager().addAdapters(ConsentManagerName,instance);
        }
        return instance;
    }

    private void onFormResult(boolean canShowConsent, FormError formError) {
        if (null != formError) {
            NFDebug.LogD(ConsentManagerName, "CMP show fail");
            loading = false;
            NFDebug.LogE(ConsentManagerName, formError.getErrorCode() + ",e:" + formError.getMessage());
        } else NFDebug.LogD(ConsentManagerName, "CMP loadAndShowConsentFormIfRequired");
        // shouldPrompt from loadForm: "not_request" means consent was not REQUIRED before the form
        // call, so no form was expected.
        if (canShowConsent) {
            EventLogger.logEvent(AdKeys.EVENT_FORM_RESULT, (null != formError) ? "show_fail" : "show_success");
        } else EventLogger.logEvent(AdKeys.EVENT_FORM_RESULT, "not_request");
        int consentStatus = consentInformation.getConsentStatus();
        // visible is set for every status except NOT_REQUIRED, which makes isSupported and later
        // showAd calls take the early-answer path.
        switch (consentStatus) {
            case ConsentInformation.ConsentStatus.UNKNOWN:
                consentStatusLabel = "unknown";
                EventLogger.logEvent(AdKeys.EVENT_CONSENT_STATUS, "unknown");
                visible = true;
                break;
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                consentStatusLabel = "not_required";
                EventLogger.logEvent(AdKeys.EVENT_CONSENT_STATUS, "not_required");
                break;
            case ConsentInformation.ConsentStatus.REQUIRED:
                consentStatusLabel = "request";
                EventLogger.logEvent(AdKeys.EVENT_CONSENT_STATUS, "request");
                visible = true;
                break;
            case ConsentInformation.ConsentStatus.OBTAINED:
                consentStatusLabel = "obtained";
                EventLogger.logEvent(AdKeys.EVENT_CONSENT_STATUS, "obtained");
                visible = true;
                break;
        }
        // The ad manager is cleared and told to load again, so ads reload under the new consent
        // result.
        if (null != SdkManager.getAdManager()) {
            SdkManager.getAdManager().clear();
            SdkManager.getAdManager().load();
        }
        // The caller may already have received 0 from onLoadSuccess; this second call gives the
        // final 3 or 1.
        if (consentInformation.canRequestAds()) {
            initialized = true;
            if (null != callback) callback.onCallBack(3, null);
        } else if (null != callback) callback.onCallBack(1, null);
        formShowing = false;
    }

    private void scheduleLoadWithDelay(long delay){
        if (loading) return;
        loading = true;
        // A delayed load goes through reload(), which drops the callback and forces mode 1, while
        // delay 0 keeps the caller's mode and callback.
        if (delay != 0) SdkManager.getHandler().postDelayed(() ->reload(), delay);
        else requestConsentInfo();
    }

    private void onLoadTimeout(){
        // Acts only if neither success nor failure has run by then; nulling the callback keeps a
        // late success from answering again.
        if (requestInFlight) {
            NFDebug.LogD(ConsentManagerName, "CMP load time out");
            EventLogger.logEvent(AdKeys.EVENT_FORM_RESULT, "time_out");
            if (null != SdkManager.getAdManager()) SdkManager.getAdManager().clear();
            // Mode 1 stops a late onLoadSuccess from opening the form after the caller was already
            // told 1.
            loadMode = 1;
            if (null != callback) {
                callback.onCallBack(1, null);
                callback = null;
            }
        }
    }

    private void onLoadSuccess(){
        NFDebug.LogD(ConsentManagerName, "CMP load Success");
        if (null != callback) callback.onCallBack(0, null);
        loading = false;
        failureCount = 0;
        loggedIn = true;
        requestInFlight = false;
        if (loadMode != 1) loadForm();
    }

    private void onUpdateFailed(FormError formError){
        NFDebug.LogW(ConsentManagerName, formError.getMessage());
        EventLogger.logEvent(AdKeys.EVENT_FORM_RESULT, "update_fail");
        requestInFlight = false;
        if (null != callback) callback.onCallBack(1, null);
        if (null != SdkManager.getAdManager()) SdkManager.getAdManager().clear();
        // loading must be false here or scheduleLoadWithDelay would return without scheduling the
        // retry.
        loading = false;
        failureCount++;
        if (failureCount <= 3) {
            // Backoff: failures 1, 2 and 3 give 2, 4 and 8 seconds, plus 60000 ms, so retries come
            // after 62000, 64000 and 68000 ms; a fourth failure stops retrying.
            long lDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, failureCount));
            scheduleLoadWithDelay(lDelay + 60000L);
        }
    }

    private void reload() {
        NFDebug.LogD(ConsentManagerName, "CMP reload");
        loadMode = 1;
        callback = null;
        requestConsentInfo();
    }

    private void loadForm() {
        NFDebug.LogD(ConsentManagerName, "loadForm");
        // Read before the form opens, because showing the form can change the consent status.
        final boolean shouldPrompt = consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, (formError) -> onFormResult(shouldPrompt, formError));
    }

    private void requestShowForm() {
        formShowing = true;
        NFDebug.LogD(ConsentManagerName, "loadShowForm");
        // The form is loaded from a posted task rather than in the current call.
        SdkManager.getHandler().post(()->loadForm());
    }

    private void requestConsentInfo() {
        ConsentRequestParameters cRequestParam = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // Only mode 0 gets a timeout, so retries from reload() (mode 1) have none.
        if (loadMode == 0) {
            SdkManager.getHandler().postDelayed(() ->onLoadTimeout(), 5000L);
        }
        consentInformation.requestConsentInfoUpdate(activity, cRequestParam,
                () -> onLoadSuccess(), (formError) -> onUpdateFailed(formError)
        );
    }

    private void checkConsentState() {
        consentInformation = UserMessagingPlatform.getConsentInformation(application);
        // Settled consent answers its form result (3 when ads may be requested, else 1) at once.
        // Otherwise the form is shown if info was already loaded, or a load starts unless one is
        // running.
        if (visible || initialized) {
            NFDebug.LogD(ConsentManagerName, "CMP has been authorized _consentInformationStatus", consentStatusLabel, " ,GDPR isPrivacyOptionsRequired:", NFDebug.LogStr(isPrivacyOptionsRequired()));
            if (null != callback) callback.onCallBack(initialized ? 3 : 1, null);
            requestInFlight = false;
            return;
        }
        NFDebug.LogD(ConsentManagerName, "RequestConsentInfoUpdate()=> request GDPR isPrivacyOptionsRequired:", NFDebug.LogStr(isPrivacyOptionsRequired()));
        // A form is already open; its onFormResult will answer the current callback.
        if (formShowing) {
            requestInFlight = false;
            NFDebug.LogD(ConsentManagerName, "CMP has triggered show");
        } else if (loggedIn) {
            NFDebug.LogD(ConsentManagerName, "CMP execution show");
            requestShowForm();
            requestInFlight = false;
        } else {
            // If a load is already running, its onLoadSuccess reads the callback field at that
            // time and so answers this newer caller.
            if (!loading) scheduleLoad(0);
        }
    }

    private void scheduleLoad(long delay) {
        this.scheduleLoadWithDelay(delay);
    }

    @Override
    public boolean isSupported() {
        // True after onFormResult saw any status but NOT_REQUIRED, false again after release.
        return visible;
    }

    @Override
    public void showAd(Activity targetActivity, int mode, IntStringCallback callback) {
        if (requestInFlight) {
            NFDebug.LogD(ConsentManagerName, "The last request load was not completed");
            return;
        }
        clearCallback();
        // With no activity given, both activity and application come from getActivity().
        if (null == targetActivity) {
            activity = getActivity();
            application = getActivity().getApplication();
        } else {
            this.activity = targetActivity;
            this.application = this.getApplication();
        }
        requestInFlight = true;
        this.callback = callback;
        this.loadMode = mode;
        // The flag is read before it is written, so only the very first showAd logs "first_flow".
        int firstRunFlag = EventLogger.getInt(AdKeys.KEY_FIRST_RUN, 0);
        if (firstRunFlag == 0) EventLogger.putInt(AdKeys.KEY_FIRST_RUN, 1);
        EventLogger.logEvent(AdKeys.EVENT_FLOW, (0 == firstRunFlag) ? "first_flow" : "next_flow");
        checkConsentState();
    }

    @Override
    public void release() {
        NFDebug.LogD(ConsentManagerName, "CMP reset");
        initialized = false;
        visible = false;
        loggedIn = false;
        formShowing = false;
        if (null != consentInformation) {
            consentInformation.reset();
        }
        loading = false;
        // The delayed load goes through reload(), so it runs without a callback and never opens
        // the form. Before the first showAd there is no consent information to reload.
        if (null != consentInformation) this.scheduleLoad(60000L);
    }

    /**
     * False before the first showAd, while no consent information has been fetched.
     */
    public boolean isPrivacyOptionsRequired() {
        return null != consentInformation && consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * showAd calls this first, so a previous caller is never answered for the new request.
     */
    public void clearCallback() {
        this.callback = null;
    }
}
