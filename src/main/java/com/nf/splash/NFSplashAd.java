/*
 * Shows a splash ad in a SplashView and runs its show and close cycle through updateState. init
 * takes the URL from storage or local config, applies the star_favor_splash remote JSON and
 * creates the view. showAd, triggered by a ShowAd notification, displays it and moves to Show.
 * Showing starts a countdown that reveals the close button near its end and may close the ad on a
 * random roll. Pause and resume stop and restart the countdown from the time left. Results go to
 * the AdListener when set, otherwise to a SimulateBackgroundAction notification, and states are
 * logged as Firebase events.
 */
package com.nf.splash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;

import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.adapter.BaseAdapter;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;

import adstate.SplashState;

import callback.CallStatus;

import common.NFLog;
import common.NFStorage;
import common.StringUtil;

import core.NFServices;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import platform.RemoteConfig;

import splashview.SplashView;

import tracking.TrackerType;

public class NFSplashAd extends BaseAdapter {
    private static NFSplashAd instance;
    private AdListener listener = null;
    private String splashUrl;
    /**
     * Threshold for the 0 to 100 roll when the countdown ends; rolls below it close the ad
     * automatically. The default of 70 closes on 70 of 101 outcomes.
     */
    private long closeRatePercent = 70L;
    private int countdownSeconds = 13;
    /**
     * Full countdown length, 13,000 ms, computed when the instance is built.
     */
    private long showMillis = countdownSeconds * 1000;
    /**
     * Time left on the countdown. It is updated every tick so a resume continues from it, and
     * reset to showMillis on each shown splash.
     */
    private long remainingMillis = showMillis;
    /**
     * Set when the timer closes the ad, reported as nf_auto in the Close event and then cleared.
     */
    private Boolean autoShow = false;
    private Boolean ready = true;
    private SplashView splashView;
    private CountDownTimer countDownTimer;
    /**
     * Stays true across onPause so onResume knows to restart the countdown; only cancelTimer(true)
     * clears it.
     */
    private boolean timerRunning;
    /**
     * Previous state handled by updateState; LoadFailed is acted on only when this is Loading.
     */
    private SplashState lastState = SplashState.Default;
    /**
     * Last Show, AutoShow or Close; an AutoShow that arrives after Close is ignored.
     */
    private SplashState currentState = SplashState.Default;
    /**
     * Compared with the stored SplashDelayShow count; a show goes ahead only while that count is
     * at least this value.
     */
    private int showCount = 0;
    /**
     * Remote ad_splash_show switch. When false, init returns before creating the view and
     * createSplashView does nothing.
     */
    private boolean adEnabled = true;
    /**
     * Reported as nf_id: 1 until showAd is first called, 2 afterwards.
     */
    private boolean primaryId = true;

    public NFSplashAd() {
        NFLog.log("nf_star_favor_splash", "com.nf.star.favor.splash.BuildConfig");
    }

    public static void show(Activity activity, AdListener listener) {
        getInstance().init(activity, listener);
    }

    public static NFSplashAd getInstance() {
        if (instance == null) {
            instance = new NFSplashAd();
            NFServices.getLibRegistry().register("nf_star_favor_splash", instance);
        }
        return instance;
    }

    /**
     * Message 190014 sets ready; other messages are ignored.
     */
    @Override
    public void myHandleMessage(Message message) {
        switch (message.what) {
            case 190014:
                ready = true;
                break;
        }
    }

    @Override
    public void onPause() {
        // Cancels the timer but keeps timerRunning true, so a running countdown resumes.
        cancelTimer(false);
    }

    @Override
    public void onResume() {
        if (timerRunning) {
            // Example: paused with 6,400 ms left, the timer restarts from 6,400 ms instead of the
            // full 13,000.
            startTimer(true);
        }
    }

    /**
     * Runs on each show call. It stores the activity and listener, subscribes to StarFavorSplash
     * notifications, resolves the URL, applies remote config and creates the view once. Any
     * exception is logged and swallowed, which leaves the later steps undone.
     */
    private void init(Activity activity, AdListener listener) {
        try {
            mActivity = activity;
            this.listener = listener;

            // The handler is given by name, so renaming onSplashListener requires updating this
            // string.
            NFNotification.Subscribe("StarFavorSplash", this, "onSplashListener");
            // 先获取本地存储的url值
            String localUrl = NFServices.getLocalConfig().getString("lib_starfavor_splash_url");
            // A stored SplashAdUrl, written by setRemoteUrl, takes precedence over the local
            // config URL; an empty stored value falls back to it.
            String url = NFStorage.getStringOrDefault("SplashAdUrl", localUrl);
            // 判断url 是否有效
            splashUrl = url;
            if (url == null || url.isEmpty()) {
                splashUrl = localUrl;
            }
            NFLog.print("nf_star_favor_splash url :/ " + url);
            final RemoteConfig config = NFServices.getRemoteConfig();
            if (config != null) {
                String remoteJson = config.getString("star_favor_splash");
                // Applied before the enabled check, so a remote ad_splash_show of false stops view
                // creation.
                applyRemoteConfig(remoteJson);
            }
            if (!adEnabled) {
                NFLog.logWarning("nf_star_favor_splash", "StarFavor 广告云控关闭");
                return;
            }
            createSplashView();
        } catch (Exception e) {
            NFLog.logException("nf_star_favor_splash", e);
        }
    }

    /**
     * Returns only the host part of splashUrl, or an empty string when it does not parse as a URL.
     */
    public String getUrlHost() {
        try {
            URL url = new URL(splashUrl);
            return url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            NFLog.log("nf_star_favor_splash", "GetUrlHost exception");
            return "";
        }
    }

    /**
     * Stops the countdown and dismisses the view before the Close state reports and notifies the
     * listener.
     */
    public void close() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (splashView != null) {
            splashView.dismiss();
        }
        changeState(SplashState.Close);
    }

    /**
     * 使用隐式Intent，系统匹配可响应Intent的Activity
     *
     * @param url 目标url
     */
    private void openUri(String url) {
        String intentTAG = "nf_star_favor_splash";
        if (mActivity == null) {
            return;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            NFLog.logWarning(intentTAG, "Bad URI %s" + e + ",url=" + url);
            return;
        }

        // Clearing the component, selector and URI grant flags means the parsed URI cannot target
        // a chosen component or pass URI permissions. With CATEGORY_BROWSABLE added, only
        // activities accepting browsable intents can match.
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        // Requests a new task, so the target activity opens outside this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // A missing handler or a SecurityException is logged rather than thrown.
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            NFLog.logError(intentTAG, "No application can handle %s,url=" + url);
        } catch (SecurityException e) {
            NFLog.logError(intentTAG, "SecurityException when starting intent for %s,url=" + url);
        }
    }

    public String getUrl() {
        return splashUrl;
    }

    /**
     * ShowAd shows the ad, and customize treats the event's string payload as the same JSON as the
     * remote config. Other types are ignored.
     */
    private void onSplashListener(NFEvent event) {
        if (event == null)
            return;
        String type = event.mType;
        switch (type) {
            // 1. 显示广告
            case "ShowAd":
                showAd();
                break;
            case "customize":
                applyRemoteConfig(event.getString());
                break;
        }
    }

    private void logEvent(SplashState state, String name) {
        NFBundle bundle = NFBundle.create("nf_value", state.toString());
        bundle.putString("nf_name", name);
        NFServices.getEventManager().logEvent(TrackerType.FirebaseEvent, "nf_star_favor_splash", bundle);
    }

    /**
     * Empty JSON changes nothing. A zero or missing ad_splash_random keeps the current close rate,
     * a non-empty ad_splash_url is stored for later inits, and ad_splash_show changes adEnabled
     * only when present. The result is always passed to the ad manager, and a view is created if
     * none exists. Example: {"ad_splash_random":40,"ad_splash_show":false} lowers the auto-close
     * threshold to 40 and disables the splash, so createSplashView returns early.
     */
    private void applyRemoteConfig(String json) {
        if (!StringUtil.isEmpty(json)) {
            JSONObject remoteConfig = JSON.parseObject(json);
            int num = remoteConfig.getIntValue("ad_splash_random");
            if (num != 0) {
                this.setRemoteCloseRate(num);
            }
            String url = remoteConfig.getString("ad_splash_url");
            if (!StringUtil.isEmpty(url)) {
                this.setRemoteUrl(url);
            }
            if (remoteConfig.containsKey("ad_splash_show")) {
                adEnabled = remoteConfig.getBooleanValue("ad_splash_show");
            }
            NFServices.getAdManager().setSplashEnabled(adEnabled);
            createSplashView();
        }
    }

    /**
     * onPause passes false so the countdown can be resumed; true ends the countdown for good.
     */
    private void cancelTimer(boolean resetFlag) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (resetFlag)
            timerRunning = false;
    }

    /**
     * A fresh start cancels any old timer first. A resume relies on onPause having already
     * cancelled it and counts down from remainingMillis.
     */
    private void startTimer(boolean resume) {
        if (!resume) {
            cancelTimer(true);
        }
        final String TAG = "nf_star_favor_splash";
        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                // Whole seconds left, rounded down: 8,700 ms shows 8 and reveals the close button.
                long second = millisUntilFinished / 1000;
                NFLog.log(TAG, "timer :" + second);
                splashView.setCountdown(true, second + "");
                if (second <= 8) {
                    splashView.setCloseVisible(true);
                }
            }

            @Override
            public void onFinish() {
                splashView.setCountdown(false, countdownSeconds + "");
                Random r = new Random();
                // Rolls 0 to 100 inclusive; with the default 70, rolls 0 to 69 close the ad and
                // set autoShow.
                int percent = r.nextInt(100 + 1);
                if (percent < closeRatePercent) {
                    autoShow = true;
                    close();
                }
                // Clears timerRunning so a later resume does not restart a finished countdown.
                cancelTimer(true);
            }
        };
        countDownTimer.start();
        timerRunning = true;
    }

    public void changeState(SplashState state) {
        updateState(state, "");
    }

    /**
     * Applies one state to the view, logs it, and tells the listener or ActivityBase. An exception
     * is logged and leaves lastState unchanged.
     */
    public void updateState(SplashState state, String textStr) {
        try {
            if (state == SplashState.Loading) {
                splashView.setCloseVisible(false);
                splashView.setCountdown(false, countdownSeconds + "");
                logEvent(state, "splashLoading");
            } else if (state == SplashState.LoadFailed && lastState == SplashState.Loading) {
                // A load failure shows the close button only right after Loading; other failures
                // only update lastState.
                splashView.setCloseVisible(true);
                logEvent(state, "splashLoadFailed");
            } else if (state == SplashState.LoadSuccess) {
                splashView.setCountdown(true, countdownSeconds + "");
                logEvent(state, "splashLoadSuccess");
            } else if (state == SplashState.Show || state == SplashState.AutoShow) {
                // An AutoShow after Close is dropped before any state is recorded.
                if (currentState == SplashState.Close && state == SplashState.AutoShow) {
                    return;
                }
                currentState = state;
                // SplashDelayShow is a stored counter incremented after every Show or AutoShow,
                // whether or not the splash was actually shown.
                int delay = NFStorage.getInt("SplashDelayShow", 0);
                boolean showSplash = delay >= showCount && !NFServices.getAdManager().isAdRemoved();
                splashView.onShow();
                NFBundle bundle = NFBundle.createNew("nf_value", state.toString());
                bundle.putString("nf_id", primaryId ? "1" : "2");
                bundle.putString("nf_show", showSplash ? "1" : "0");
                bundle.putString("nf_removeAd", NFServices.getAdManager().isAdRemoved() ? "1" : "0");
                bundle.putString("nf_name", "splashShow");
                NFServices.getEventManager().logEvent(TrackerType.FirebaseEvent, "nf_star_favor_splash", bundle);
                // Without a listener, SimulateBackgroundAction receives 1 on show and 0 on close.
                if (showSplash) {
                    NFServices.getAppManager().setAdShowing(true);
                    if (listener != null) {
                        AdInfo adInfo = AdInfo.Create();
                        adInfo.mStatus = CallStatus.CALL_AD_SHOW.getCode();
                        listener.OnVideoAdReward(adInfo);
                        adInfo.ToRecycle();
                    } else {
                        NFNotification.PushData("ActivityBase", "SimulateBackgroundAction", "1");
                    }
                    // Each shown splash restarts the countdown from the full 13,000 ms.
                    remainingMillis = showMillis;
                    startTimer(false);
                } else {
                    // A skipped show reports the ad as finished at once instead of starting the
                    // timer.
                    NFServices.getAppManager().onAdFinished();
                }

                splashView.setShown(showSplash);
                NFStorage.putInt("SplashDelayShow", ++delay);
            } else if (state == SplashState.Close) {
                cancelTimer(true);
                currentState = state;
                NFBundle bundle = NFBundle.createNew("nf_value", state.toString());
                bundle.putString("nf_time", splashView.getShowTime());
                // Reports whether the timer closed the ad, then clears the flag so the next close
                // is reported as manual unless the timer sets it again.
                bundle.putString("nf_auto", autoShow ? "1" : "0");
                autoShow = false;
                bundle.putString("nf_name", "splashClose");
                NFServices.getEventManager().logEvent(TrackerType.FirebaseEvent, "nf_star_favor_splash", bundle);
                // The showing flag is cleared and the ad reported finished before the listener
                // receives CALL_CLOSE.
                NFServices.getAppManager().setAdShowing(false);
                NFServices.getAppManager().onAdFinished();
                if (listener != null) {
                    AdInfo adInfo = AdInfo.Create();
                    adInfo.mStatus = CallStatus.CALL_CLOSE.getCode();
                    listener.OnVideoAdReward(adInfo);
                    adInfo.ToRecycle();
                } else {
                    NFNotification.PushData("ActivityBase", "SimulateBackgroundAction", "0");
                }
            } else if (state == SplashState.Click) {
                logEvent(state, "splashClick");
                if (listener != null) {
                    AdInfo adInfo = AdInfo.Create();
                    adInfo.mStatus = CallStatus.CALL_AD_CLICK.getCode();
                    listener.OnVideoAdReward(adInfo);
                    adInfo.ToRecycle();
                }
            }
            lastState = state;
        } catch (Exception e) {
            NFLog.logException("nf_star_favor_splash", e);
        }
    }

    /**
     * Persists the URL so the next init prefers it over the local config.
     */
    protected void setRemoteUrl(String url) {
        final String TAG = "nf_star_favor_splash";
        // 1. 设置splashUrl
        NFLog.print(TAG + " remote url :/ " + url);
        splashUrl = url;
        NFStorage.putString("SplashAdUrl", url);
    }

    protected void setRemoteCloseRate(long rate) {
        // 1. 设置随机点击关闭概率值
        final String TAG = "nf_star_favor_splash";
        NFLog.print(TAG + " remote close num :/ " + rate);
        closeRatePercent = rate;
    }

    public void showAd() {
        // Does nothing without a view or when ads are removed. Otherwise it marks nf_id as 2 and
        // hides the close button until the countdown reaches 8 seconds.
        if (splashView != null && !NFServices.getAdManager().isAdRemoved()) {
            primaryId = false;
            splashView.display();
            splashView.setCloseVisible(false);
            changeState(SplashState.Show);
        }
    }

    /**
     * Creates and loads the view at most once, and only when there is an activity and the splash
     * is enabled.
     */
    protected void createSplashView() {
        if (mActivity == null || splashView != null || !adEnabled)
            return;
        splashView = new SplashView().attach(mActivity);
        splashView.load();
    }

    public void handleUrl(String url) {
        if (mActivity != null) {
            if (!url.contains("http://") && !url.contains("https://")) {
                return;
            }
            NFServices.getExecutor().post(() -> {
                openUri(url);
            });
        }
    }
}
