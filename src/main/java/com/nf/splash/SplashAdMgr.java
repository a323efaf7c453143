/*
 * Runs a singleton splash ad adapter with a timed close. Init creates the instance, registers it
 * with the adapter manager and calls initAd. initAd subscribes to the event bus, picks the ad URL,
 * applies remote config and creates the view once an activity exists. The view and the "ShowAd"
 * and "customize" events drive setStateWithReason. That method updates the view, sends analytics
 * bundles, notifies the listener and starts or stops a 13-second CountDownTimer. At the end of the
 * timer the splash may close itself at random. onPause and onResume stop and restart that timer
 * from the time left.
 */
package com.nf.splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;

import app.splash.SplashState;

import com.alibaba.fastjson2.JSONObject;
import com.nf.ad.AdListener;
import com.nf.ad.data.AdInfo;
import com.nf.adapter.AdapterBase;
import com.nf.event.NFEvent;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;

import base.RemoteConfig;

import callback.CallStatus;

import eb.AdKeys;

import event.EventChannel;

import fc.EventLogger;

import gb.EventListener;

import ads.splash.SplashAdView;

import sdk.SdkManager;

import util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class SplashAdMgr extends AdapterBase implements EventListener {

    /**
     * Created lazily by getInstance and never replaced, so each caller shares one view and one
     * timer.
     */
    private static SplashAdMgr instance;
    private SplashAdView splashView;
    private String adUrl;
    private Boolean rewardedFlag;
    private Boolean autoClosed;

    private CountDownTimer countDownTimer;
    private long remoteCloseRate = 70;
    private int timeoutSeconds = 13;
    /**
     * Derived once from timeoutSeconds, 13 × 1000 = 13000 ms.
     */
    private long timeoutMillis = timeoutSeconds * 1000;

    /**
     * Stays true through onPause so onResume knows to restart; only a stopping cancel clears it.
     */
    private boolean timerRunning = false;
    /**
     * Holds the time left as of the last tick; each counted show resets it to timeoutMillis, and a
     * resumed timer starts from it.
     */
    private long remainingMillis = timeoutMillis;

    /**
     * state changes only on Show, AutoShow and Close, while previousState follows every handled
     * transition and filters LoadFailed and LoadSuccess.
     */
    private SplashState state = SplashState.Default;
    private SplashState previousState = SplashState.Default;
    private int minDelayShowCount = 0;
    private boolean remoteShowEnabled = true;
    /**
     * Reported as show type "1" while true; showAd sets it to false, so later shows report "2".
     */
    private boolean autoShowFlag = true;
    /** The flag AppActivity reports: an interstitial or rewarded ad shown (true) or closed. */
    private boolean otherAdShowing = false;

    public SplashAdMgr() {
        super();
        rewardedFlag = true;
        autoClosed = false;
        logVersionName("nf_star_favor_splash", "com.nf.star.favor.splash.BuildConfig");
    }

    public static void Init(AdListener listener) {
        // Passes immediately = true, so the stored show count is reset too.
        Init(listener, true);
    }

    private void startCountDown(boolean isResume) {
        // A fresh start cancels any running timer first; on resume, onPause has already cancelled
        // it and remainingMillis must be kept.
        if (!isResume) cancelCountDown(true);
        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onFinish() {
                splashView.setTimeText(false, "" + timeoutSeconds);
                int randomValue = new Random().nextInt(101);
                // nextInt(101) gives 0–100, so with a rate of 70 the values 0–69 close the splash,
                // 70 of 101 outcomes; otherwise it stays open with the close button already
                // visible.
                if (randomValue < remoteCloseRate) {
                    autoClosed = true;
                    close();
                }
                // Clears timerRunning when no auto close happened, so a later onResume does not
                // restart the finished timer.
                cancelCountDown(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                // Integer division rounds down: 8999 ms shows 8.
                long remainingSeconds = millisUntilFinished / 1000;
                NFDebug.LogD("nf_star_favor_splash", "timer :" + remainingSeconds);
                splashView.setTimeText(true, "" + remainingSeconds);

                // With the 13-second timeout, the close button appears about five seconds after
                // the timer starts.
                if (remainingSeconds <= 8)
                    splashView.setCloseVisible(true);
            }
        }.start();
        timerRunning = true;
    }


    public static void Init(AdListener listener, boolean immediately) {
        getInstance().initAd(listener);
        if(immediately){
            // After this reset the first show does not start the countdown; see
            // resetDelayShowCount.
            getInstance().resetDelayShowCount();
        }
    }

    public static SplashAdMgr getInstance() {
        if (instance == null) {
            instance = new SplashAdMgr();
            // Registration happens only on first creation, under the adapter name.
            SdkManager.getAdapterManager().addAdapters("nf_star_favor_splash" , instance);
        }
        return instance;
    }

    private AdListener adListener = null;

    private void initAd(AdListener listener) {
        try {
            adListener = listener;
            SdkManager.getEventBus().subscribe(EventChannel.StarFavorSplash, this);
            String urlbase = SdkManager.getConfig().getOtherString("lib_starfavor_splash_url");

            // A URL stored by setRemoteUrl takes precedence over the config value; an empty stored
            // value falls back to the config URL.
            String urlLocal = EventLogger.getString("SplashAdUrl", urlbase);
            if (urlLocal != null && !urlLocal.isEmpty()) {
                adUrl = urlLocal;
            } else {
                adUrl = urlbase;
            }
            NFDebug.LogD("nf_star_favor_splash url :/ " + urlLocal);

            String splashConfig = RemoteConfig.getString(AdKeys.CONFIG_SPLASH);
            // Remote config can replace the URL, close rate and show flag before any view exists.
            handleRemoteConfig(splashConfig);

            // When disabled, handleRemoteConfig's own createSplashView call has also made nothing,
            // because it checks the same flag.
            if (!remoteShowEnabled) {
                NFDebug.LogW("nf_star_favor_splash", "StarFavor Remote close");
                return;
            }
            createSplashView();
        } catch (Exception exception) {
            NFDebug.LogE("nf_star_favor_splash", exception);
        }
    }

   private  void openIntentUrl(String urlString) {
        if (getActivity() != null)
        {
            Intent intent;
            try {
                // "intent:" URIs are parsed as full intents.
                intent = Intent.parseUri(urlString , Intent.URI_INTENT_SCHEME);
            }
            catch (Exception e) {
                NFDebug.LogW("nf_star_favor_splash", "Bad URI %s" + e + ",url=" + urlString);
                return;
            }
            // With component and selector cleared, the parsed URI cannot name a specific target
            // activity.
            intent.setComponent(null);
            intent.setSelector(null);
            // Drops every URI-permission grant flag the parsed intent carried.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Only activities that declare the BROWSABLE category can match the launch.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                getActivity().startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
                NFDebug.LogE("nf_star_favor_splash", "No application can handle %s,url=" + urlString);
            }
            catch (SecurityException e) {
                NFDebug.LogE("nf_star_favor_splash", "SecurityException when starting intent for %s,url=" + urlString);
            }
        }
    }

    private void logSplashEvent(SplashState state, String reason) {
        NFBundle bundle = NFBundle.obtainWith(AdKeys.PARAM_STATE, state.toString());
        bundle.putString(AdKeys.PARAM_ACTION, reason);
        SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, "nf_star_favor_splash", bundle);
    }

    private void handleRemoteConfig(String configJson) {
        if (StringUtil.isEmpty(configJson)) {
            return;
        }
        // A malformed string throws to the caller; initAd catches it, while the "customize" path
        // in onEvent has no catch.
        JSONObject config = JSONObject.parseObject(configJson);

        int closeRate = config.getIntValue("ad_splash_random");
        // A missing key also reads as 0, and 0 keeps the current rate, so remote config cannot set
        // the rate to 0.
        if (closeRate != 0) {
            setRemoteCloseRate(closeRate);
        }
        String splashUrl = config.getString("ad_splash_url");
        if (!StringUtil.isEmpty(splashUrl)) {
            setRemoteUrl(splashUrl);
        }
        // Without the key the current flag is kept.
        if (config.containsKey("ad_splash_show")) {
            remoteShowEnabled = config.getBooleanValue("ad_splash_show");
        }

        // Runs for every non-empty config, so turning showing on later also creates the view if an
        // activity exists.
        SdkManager.getActivityService().setSplashEnabled(remoteShowEnabled);
        createSplashView();
    }

    private void cancelCountDown(boolean isStop) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // A pause passes false to keep timerRunning set for onResume.
        if (isStop) timerRunning = false;
    }

    public String getUrlHost() {
        try {
            URL url = new URL(adUrl);
            return url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        NFDebug.LogD("nf_star_favor_splash" ,"GetUrlHost exception");
        return "";
    }

    @Override
    public void onEvent(NFEvent event) {
        if(event == null){
            return;
        }

        final String action = event.mEventAction;
        // Other actions are ignored.
        switch (action){
            case "ShowAd":
                showAd();
                break;
            case "customize":
                // The event string has the same JSON format as the remote splash config.
                String jsonString = event.getString();
                handleRemoteConfig(jsonString);
                break;
        }
    }

    public void close() {
        // The timer is only cancelled here; setState(Close) then clears it and timerRunning.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (splashView != null) {
            splashView.closeAd();
        }
        setState(SplashState.Close);
    }

    public String getUrl() {
        return adUrl;
    }

    @Override
    public void myHandleMessage(Message msg)
    {
        if (msg.what == 190014) {
            rewardedFlag = true;
        }
    }

    @Override
    public void onPause() {
        // Pausing with 5200 ms left leaves remainingMillis at 5200, and onResume starts a new 5200
        // ms timer.
        cancelCountDown(false);
    }

    @Override
    public void onResume() {
        if (timerRunning) startCountDown(true);
    }

    public void setState(SplashState nextState) {
        setStateWithReason(nextState, "");
    }

    public void setStateWithReason(SplashState nextState, String reason) {
        try {
            if (nextState == SplashState.Loading) {
                // Loading hides the close button and shows the full timeout without running it.
                splashView.setCloseVisible(false);
                splashView.setTimeText(false, "" + timeoutSeconds);
                logSplashEvent(nextState, "splashLoading");
            } else if (nextState == SplashState.LoadFailed && previousState == SplashState.Loading) {
                splashView.setCloseVisible(true);
                logSplashEvent(nextState, "splashLoadFailed");
            } else if (nextState == SplashState.LoadSuccess) {
                // A page that failed still finishes loading; it stays failed.
                if (previousState == SplashState.LoadFailed) return;
                splashView.setTimeText(true, "" + timeoutSeconds);
                logSplashEvent(nextState, "splashLoadSuccess");
            } else if (nextState == SplashState.Show || nextState == SplashState.AutoShow) {
                // An automatic show after a close is ignored, but a manual Show still reopens the
                // splash.
                if (state == SplashState.Close && nextState == SplashState.AutoShow) {
                    return;
                }
                state = nextState;
                int delayCount = EventLogger.getInt("SplashDelayShow", 0);
                // After resetDelayShowCount the stored count is 0 and the minimum 1, so the first
                // show gives 0 ≥ 1, false: no countdown and hidden container. The count then
                // becomes 1, and the next show counts down. With the default minimum of 0, every
                // show counts down unless ads are removed.
                boolean startCountDown = (delayCount >= minDelayShowCount) && !SdkManager.getActivityService().isAdRemoved();

                splashView.fillScreen();

                NFBundle bundle = NFBundle.obtainSecure(AdKeys.PARAM_STATE, nextState.toString());
                bundle.putString(AdKeys.PARAM_SHOW_TYPE, autoShowFlag ? "1" : "2");
                bundle.putString(AdKeys.PARAM_COUNTDOWN_STARTED, startCountDown ? "1" : "0");
                bundle.putString(AdKeys.PARAM_FLAG, SdkManager.getActivityService().isAdRemoved() ? "1" : "0");
                bundle.putString(AdKeys.PARAM_ACTION, "splashShow");
                SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, "nf_star_favor_splash", bundle);

                if (startCountDown) {
                    SdkManager.getActivityService().setWebViewShowing(true);

                    if(adListener != null) {
                        AdInfo adInfo = AdInfo.Create();
                        adInfo.mStatus = CallStatus.CALL_AD_SHOW.getCode();
                        // The listener gets the show status through onVideoAdReward, and the
                        // AdInfo is recycled right after, so it must not be kept.
                        adListener.onVideoAdReward(adInfo);
                        adInfo.ToRecycle();
                    }else {
                        // Without a listener the game is told through a CocosActivity event, "1"
                        // on show and "0" on close.
                        SdkManager.getEventBus().sendEventWithValue(EventChannel.CocosActivity, "SimulateBackgroundAction", "1");
                    }
                    // Each counted show restarts the full 13 seconds rather than resuming.
                    remainingMillis = timeoutMillis;
                    startCountDown(false);

                } else {
                    SdkManager.getActivityService().setWebViewShowing(false);
                }
                splashView.setContainerVisible(startCountDown);
                // The splash image that waited for this ad (message 1004) is no longer needed.
                SdkManager.getActivityService().closeSplash();
                // Incremented on every show, whether or not the countdown started.
                EventLogger.putInt("SplashDelayShow", delayCount + 1);
            } else if (nextState == SplashState.Close) {
                cancelCountDown(true);
                state = nextState;
                NFBundle bundle = NFBundle.obtainSecure(AdKeys.PARAM_STATE, nextState.toString());
                // Records the countdown text shown at the moment of closing.
                bundle.putString(AdKeys.PARAM_COUNTDOWN, splashView.getCountdownText());
                bundle.putString(AdKeys.PARAM_FLAG, autoClosed ? "1" : "0");
                // Cleared once reported, so the next close reads as manual unless the timer sets
                // it again.
                autoClosed = false;
                bundle.putString(AdKeys.PARAM_ACTION, "splashClose");
                SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, "nf_star_favor_splash", bundle);

                // Showing is cleared on every close.
                SdkManager.getActivityService().setWebViewShowing(false);

                if(adListener != null) {
                    AdInfo adInfo = AdInfo.Create();
                    adInfo.mStatus = CallStatus.CALL_CLOSE.getCode();
                    adListener.onVideoAdReward(adInfo);
                    adInfo.ToRecycle();
                }else {
                    SdkManager.getEventBus().sendEventWithValue(EventChannel.CocosActivity, "SimulateBackgroundAction", "0");
                }

            } else if (nextState == SplashState.Click) {
                logSplashEvent(nextState, "splashClick");

                if(adListener != null) {
                    AdInfo adInfo = AdInfo.Create();
                    adInfo.mStatus = CallStatus.CALL_AD_CLICK.getCode();
                    adListener.onVideoAdReward(adInfo);
                    adInfo.ToRecycle();
                }
            }
            // The early returns above skip this, leaving previousState unchanged.
            previousState = nextState;
        }catch (Exception e){
            NFDebug.LogE("nf_star_favor_splash", e);
        }
    }



    protected void setRemoteUrl(String url) {
        NFDebug.LogD("nf_star_favor_splash remote url :/ " + url);
        adUrl = url;
        // Persisted so that initAd prefers this URL over the config value on later runs.
        EventLogger.putString("SplashAdUrl", adUrl);
    }

    /**
     * AppActivity reports an interstitial or rewarded ad shown (true) and closed (false).
     */
    public void setAdLoaded(boolean loaded) {
        otherAdShowing = loaded;
    }

    /**
     * The activity arrives after Init (message 1000), so the view is created then.
     */
    @Override
    public void initActivity() {
        createSplashView();
    }

    public void resetDelayShowCount() {
        EventLogger.putInt("SplashDelayShow", 0);
        // The stored count of 0 against a minimum of 1 makes the next show skip the countdown.
        minDelayShowCount = 1;
    }

    protected void setRemoteCloseRate(long close) {
        NFDebug.LogD("nf_star_favor_splash remote close num :/ " + close);
        remoteCloseRate = close;
    }

    public void showAd() {
        // With no view, or with ads removed, nothing happens and the state stays as it was.
        if (splashView == null || SdkManager.getActivityService().isAdRemoved()) return;

        autoShowFlag = false;
        splashView.showAd();
        splashView.setCloseVisible(false);
        setState(SplashState.Show);
    }

    protected void createSplashView() {
        // The three checks keep at most one view per instance and none while showing is disabled.
        if (getActivity() != null && splashView == null && remoteShowEnabled) {
            splashView = new SplashAdView().withActivity(getActivity());
            splashView.loadSplash();
        }
    }

    public void openUrlAsync(String urlString) {
        if(getActivity() != null)
        {
            // Looks for either scheme text anywhere in the string; other URLs are dropped without
            // a log, and accepted ones open later on the SDK handler.
            if(urlString.contains("http://") || urlString.contains("https://"))
            {
                SdkManager.getHandler().post(()->{
                    openIntentUrl(urlString);
                });
            }
        }
    }
}
