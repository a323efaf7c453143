/*
 * Layers a splash image, a loading overlay, a debug panel, a privacy page and a remote notice over
 * a game activity, and decides whether to show a splash ad when the app comes back from the
 * background. Each overlay is inflated the first time it is needed and added with addContentView;
 * after that its visibility is only switched between VISIBLE and GONE. showAdOnStart checks, in
 * order, ad removal, the "nf_ad" adapter, the active flag, openingUrl, the lib_ad_open_splash
 * switch and the background wait. It then either asks for a config ad directly or goes through
 * showSplashAd, which shows the splash image and sends message 1004 with an AdParam. A confirmed
 * notice opens its URL through openUrlSafely.
 */
package com.nf.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import base.RemoteConfig;

import callbacks.DialogListener;

import com.nf.ad.data.AdParam;
import com.nf.util.debug.NFDebug;
import com.nf.view.debug.DebugView;
import com.snake.io.slither.merge.fun.game.R;

import eb.AdKeys;

import dialog.NoticeDialog;

import ads.splash.PrivacyDialog;

import sdk.SdkManager;

/**
 * Splash and overlay views are added on top of the activity's content; the *Async methods post
 * their work to SdkManager.getHandler() rather than touching views directly.
 */
public abstract class SplashAdActivity extends GameActivityHandler {
    /**
     * Stays null if inflation fails or the layout has no R.id.imageView, so every show and hide
     * path checks it for null first.
     */
    protected ImageView splashImage = null;
    DebugView debugView;
    View debugContainer;
    PrivacyDialog privacyDialog;
    View loadingView;

    /**
     * Shows the privacy page for url and title on the handler. If the catch receives an
     * ActivityNotFoundException, the URL is opened directly instead.
     */
    public void loadAd(String url, String title) {
        try {
            SdkManager.getHandler().post(() -> showPrivacyPage(url, title));
        } catch (android.content.ActivityNotFoundException ex) {
            NFDebug.LogE("nf_common", ex);
            openUrlSafely(url);
        }
    }

    /**
     * Sets initialized once the resource is applied here, so showSplashImage does not set it
     * again. The image is then left GONE until onVisibilityChanged(true) shows it.
     */
    public void initSplashView() {
        // The splash image is the app's placeholder drawable.
        splashImageRes = R.drawable.nf_splash_image;
        try {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // The null root leaves layout params unset; addContentView supplies them.
            View mainView = LayoutInflater.from(getActivity()).inflate(R.layout.nf_main_activity, null);
            if (mainView != null) {
                this.getActivity().addContentView(mainView, params);
                splashImage = getActivity().findViewById(R.id.imageView);
                if (splashImage != null) {
                    splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // If a splash image resource is set, apply it now.
                if (splashImageRes != 0 && splashImage != null) {
                    initialized = true;
                    splashImage.setImageResource(splashImageRes);
                }
                // Has an effect only when NFDebug.IsDebug() is true.
                setupDebugButton(true);
            }
        } catch (Exception ex) {
            NFDebug.LogE("nf_common", ex);
        }
        // Runs even when inflation threw, so an image that was found always starts hidden.
        if (splashImage != null) {
            splashImage.setVisibility(View.GONE);
        }
    }

    /**
     * Once the adapters are initialised (message 1000), the remote notice is shown.
     */
    @Override
    public void myHandleMessage(Message message) {
        super.myHandleMessage(message);
        if (message.what == 1000) {
            showNoticeAsync();
        }
    }

    public void onDebugChanged(boolean debug) {
        NFDebug.IsDebug();
    }

    /**
     * The active flag gates both showAdOnStart and showSplashAd.
     */
    public void setSplashEnabled(boolean enabled) {
        active = enabled;
    }

    /**
     * The first call with visible true inflates the panel and adds it. Later calls only toggle
     * both views, and hiding also calls performData. A call with visible false before any panel
     * exists does nothing.
     */
    public void toggleDebugView(boolean visible) {
        try {
            if (debugView == null && visible) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                debugContainer = LayoutInflater.from(getActivity()).inflate(R.layout.nf_debug_view, null);
                if (debugContainer != null) {
                    getActivity().addContentView(debugContainer, params);
                    debugView = getActivity().findViewById(R.id.debug_view);
                }
            } else if (debugView != null) {
                if (visible) {
                    debugContainer.setVisibility(View.VISIBLE);
                    debugView.setVisibility(View.VISIBLE);
                } else {
                    debugContainer.setVisibility(View.GONE);
                    debugView.setVisibility(View.GONE);
                    debugView.performData();
                }
            }
        } catch (Exception ex) {
            NFDebug.LogE("nf_common", ex);
        }
    }

    /**
     * The click goes through the activity service rather than calling toggleDebugView directly.
     * The enabled flag only sets the button's visibility.
     */
    public void setupDebugButton(boolean enabled) {
        if (NFDebug.IsDebug()) {
            Button btn = getActivity().findViewById(R.id.showDebugView);
            if (btn != null) {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SdkManager.getActivityService().setDebugViewVisible(true);
                    }
                });
                if (enabled) {
                    btn.setVisibility(View.VISIBLE);
                } else {
                    btn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The first call adds the overlay, which is visible as inflated. Later calls only make it
     * VISIBLE again, so the overlay is never added twice.
     */
    private void showLoading() {
        if (loadingView == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.nf_ad_loading_activity, null);
            if (loadingView != null) {
                this.getActivity().addContentView(loadingView, params);
            }
        } else if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns without posting when there is no activity, because showLoading inflates from
     * getActivity().
     */
    public void showLoadingAsync() {
        if (getActivity() == null) {
            return;
        }
        SdkManager.getHandler().post(() -> showLoading());
    }

    /**
     * Does nothing if showLoading has never run.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void hideLoadingAsync() {
        if (getActivity() == null) {
            return;
        }
        SdkManager.getHandler().post(() -> hideLoading());
    }

    /**
     * Fetches a dialog only when the cached field is null; otherwise the same instance is shown
     * again.
     */
    private void showPrivacyPage(String url, String title) {
        if (privacyDialog == null) {
            privacyDialog = SdkManager.privacyDialog();
        }
        // privacyDialog is cached; SplashAdCallback clears it on confirm, so the next load fetches
        // a fresh one from SdkManager.privacyDialog().
        privacyDialog.show(getActivity(), url, title, new SplashAdCallback(this));
    }

    /**
     * Sets the resource only if initSplashView did not already set it.
     */
    private void showSplashImage() {
        if (!initialized) {
            initialized = true;
            splashImage.setImageResource(splashImageRes);
        }
        onVisibilityChanged(true);
    }

    public void showSplashImageAsync() {
        if (splashImage != null) {
            if (getActivity() != null) {
                SdkManager.getHandler().post(() -> showSplashImage());
            }
        }
    }

    /**
     * Hides the image at once by posting hideSplashImage, rather than sending message 1003 as
     * hideSplashImageAfter does.
     */
    public void checkSplashAd() {
        if (splashImage != null) {
            if (getActivity() != null) {
                SdkManager.getHandler().post(() -> hideSplashImage());
            }
        }
    }

    /**
     * Worked case: the ad is not removed, "nf_ad" exists, active is true, no URL is opening,
     * lib_ad_open_splash is true, and backgroundMillis 3000 with a 2.5 s interval passes the wait.
     * That requests a config ad of type 7 with the splash place id. resultCallback gets null
     * whenever "nf_ad" exists, whether or not an ad was requested.
     */
    public void showAdOnStart(long backgroundMillis) {
        // Check if the ad is removed.
        if (SdkManager.getActivityService().isAdRemoved()) {
            NFDebug.LogD("nf_common", "Check the ad removal status.");
        } else {
            if (SdkManager.getAdapterManager().getAdapter("nf_ad") != null) {
                if (active) {
                    // openingUrl is set by openUrlSafely, so no splash is shown while a URL is
                    // being opened.
                    if (!openingUrl) {
                        if (SdkManager.getConfig().getOtherBool("lib_ad_open_splash")) {
                            if (hasWaitedEnough(backgroundMillis)) {
                                AdParam param = AdParam.Create();
                                param.mCpPlaceId = SdkManager.getConfig().getOtherString("lib_ad_splash_place_id");
                                param.mType = 7;
                                param.mValue = 0;
                                // If the config ad is not shown, hideSplashImageAfter(500) sends
                                // message 1003 only when the splash image is visible.
                                if (!SdkManager.getAdManager().showConfigAd(param)) {
                                    hideSplashImageAfter(500L);
                                }
                                // The param is recycled whether or not showConfigAd showed an ad.
                                param.Recycle();
                            }
                        } else {
                            // showSplashAd checks active again and also needs hasPlaceId.
                            showSplashAd(2, backgroundMillis);
                        }
                    }
                }
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                }
            }
        }
    }

    @Override
    public void hideSplashImageAfter(long delay) {
        // The superclass runs first in every case. Message 1003 is queued only for a visible
        // image, so a hidden image queues nothing.
        super.hideSplashImageAfter(delay);
        if (splashImage != null) {
            if (splashImage.getVisibility() == View.VISIBLE) {
                SdkManager.getHandler().sendMessageDelayed(1003, delay);
            }
        }
    }

    /**
     * Type 7 with the splash place id is the default. VIP users get 15 only if the
     * "nf_star_favor_splash" adapter exists. Users who are not VIP, with lib_ad_open_splash on,
     * get 14 and the interstitial place id.
     */
    public void showSplashAd(int type, long backgroundMillis) {
        if (!active) {
            return;
        }
        if (hasPlaceId) {
            if (hasWaitedEnough(backgroundMillis)) {
                String placeId = SdkManager.getConfig().getOtherString("lib_ad_splash_place_id");
                int eventType = 7;
                // The VIP branch is tested first, so a VIP never gets type 14, even when
                // lib_ad_open_splash is on.
                if (SdkManager.getActivityService().isVip()) {
                    if (SdkManager.getAdapterManager().getAdapter("nf_star_favor_splash") != null) {
                        eventType = 15;
                    }
                } else if (SdkManager.getConfig().getOtherBool("lib_ad_open_splash")) {
                    eventType = 14;
                    placeId = SdkManager.getConfig().getOtherString("lib_ad_int_place_id");
                }
                showSplashImageAsync();
                AdParam param = AdParam.Create();
                param.mCpPlaceId = placeId;
                param.mType = eventType;
                param.mValue = 0;
                // The param goes with message 1004 and is not recycled here. The image post has no
                // delay, so on the same handler it runs before this message arrives 800 ms later.
                SdkManager.getHandler().sendMessageDelayed(1004, param, 800L);
            }
        }
    }

    private void hideSplashImage() {
        onVisibilityChanged(false);
    }

    /**
     * Both the show path and the hide path end here. The superclass sees the flag first, then the
     * image's visibility is set to match it.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (splashImage != null) {
            if (visible) {
                NFDebug.LogD("nf_common", "Show ImageView");
                splashImage.setVisibility(View.VISIBLE);
            } else {
                NFDebug.LogD("nf_common", "Close ImageView");
                splashImage.setVisibility(View.GONE);
            }
        }
    }

    public void openUrlSafely(String url) {
        try {
            // Set before posting so showAdOnStart skips the splash. It is cleared on the next resume,
            // or at once if the post itself throws.
            openingUrl = true;
            SdkManager.getHandler().post(() -> openUrl(url));
        } catch (ActivityNotFoundException ex) {
            openingUrl = false;
            NFDebug.LogE("nf_common", ex);
        }
    }

    /**
     * launchActivity receives an ACTION_VIEW intent for the parsed URI.
     */
    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        launchActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void showNoticeAsync() {
        SdkManager.getHandler().post(() -> showNotice());
    }

    /**
     * Any exception from reading, parsing or building the dialog, such as a missing or malformed
     * notice, is logged and no dialog is shown.
     */
    private void showNotice() {
        String data = RemoteConfig.getString(AdKeys.NOTICE);
        try {
            com.alibaba.fastjson2.JSONObject json = com.alibaba.fastjson2.JSONObject.parseObject(data);
            // Captured as final so the confirm listener can open it later.
            final String url = json.getString("url");
            NoticeDialog.show(new NoticeDialog.Builder()
                    .setTitle(json.getString("title"))
                    .setContent(json.getString("content"))
                    .setActivity(getActivity())
                    .setConfirmText(json.getString(AdKeys.CONFIRM_TEXT))
                    .setCancelText(json.getString(AdKeys.CANCEL_TEXT))
                    .setForce(json.getBooleanValue(AdKeys.FORCE))
                    .setCancelable(false)
                    .setAutoClose(true)
                    .setListener(new DialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // Confirming with a missing or empty url opens nothing; cancel does
                            // nothing in every case.
                            if (!TextUtils.isEmpty(url)) {
                                SdkManager.getActivityService().openUrlSafely(url);
                            }
                        }
                    })
            );
        } catch (Exception ex) {
            NFDebug.LogE("nf_common", ex);
        }
    }

    public boolean hasWaitedEnough(long backgroundMillis) {
        double seconds = RemoteConfig.getDouble(AdKeys.SPLASH_INTERVAL);
        // Zero means a default of 1000 ms. For example, 2.5 s gives 2500 ms, so 2000 ms in the
        // background returns false.
        long finalCutoff = (seconds != 0.0) ? (long) (seconds * 1000.0) : 1000L;
        // The comparison is inclusive, so exactly 1000 ms in the background passes the default
        // cutoff.
        return backgroundMillis >= finalCutoff;
    }
}
