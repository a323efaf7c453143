/*
 * Builds and controls a splash ad overlay that hosts a web page with a JavaScript bridge, a
 * countdown text and a close button. loadSplash posts createView to the SDK handler once.
 * createView adds a zero-size container, loads the manager's URL, scales the child views, and
 * marks the manager as Loading. The manager then drives the overlay through showAd, fillScreen,
 * the countdown and close-button setters, and closeAd. withActivity must be called before
 * loadSplash, because createView and the scaling read that activity.
 */
package ads.splash;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.splash.SplashJsBridge;
import app.splash.SplashState;
import app.splash.SplashWebViewClient;

import com.nf.splash.SplashAdMgr;
import com.nf.util.debug.NFDebug;
import com.snake.io.slither.merge.fun.game.R;

import sdk.SdkManager;

public class SplashAdView {

    private static final String TAG = "nf_star_favor_splash";

    /**
     * Set only through withActivity. A null value here makes createView fail and log the error.
     */
    private Activity activity = null;

    private WebView webView;
    private FrameLayout container;
    private TextView timeText;
    private Button closeButton;

    /**
     * Guards against building the views twice. It is reset to false only when createView fails,
     * which lets a later loadSplash try again.
     */
    private boolean initialized = false;

    /**
     * For example, on a 1080x1920 portrait screen the ratio is 1080/720 = 1.5, so a 200 px width
     * becomes 300. Values of zero or below, such as MATCH_PARENT or WRAP_CONTENT, are left
     * unchanged. The result is truncated to an int.
     */
    private void fitViewToScreen(View v) {
        // Scale by the shorter screen side relative to a 720 px layout.

        try {
            DisplayMetrics outMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

            float screenWidth = outMetrics.widthPixels;
            float screenHeight = outMetrics.heightPixels;

            float ratio;
            if (screenWidth > screenHeight) {
                ratio = screenHeight / 720;
            } else {
                ratio = screenWidth / 720;
            }

            ViewGroup.LayoutParams params = v.getLayoutParams();

            if (params.width > 0) {
                params.width = (int) (params.width * ratio);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * ratio);
            }

            NFDebug.LogD(TAG, " FixUI :" + params.width + " / " + params.height + "  -  " + ratio);
            v.setLayoutParams(params);

        } catch (Exception ex) {

            ex.printStackTrace();
            NFDebug.LogE(TAG, "fixUI exception");
        }

    }

    private void createView() {

        try {
            // Set here as well as in loadSplash, so a direct call is also guarded. The catch below
            // clears it.
            initialized = true;

            container = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.splash_ad_view_pro, null);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // These override the MATCH_PARENT above, so the container starts at zero size until
            // fillScreen restores MATCH_PARENT.
            params.width = 0;
            params.height = 0;

            activity.addContentView(container, params);

            webView = container.findViewById(R.id.splashWebView);

            if (webView != null) {

                webView.setWebViewClient(new SplashWebViewClient());
                // Enable DOM storage
                webView.getSettings().setDomStorageEnabled(true);
                // Enable JavaScript for the bridge below
                webView.getSettings().setJavaScriptEnabled(true);
                // Page scripts reach the bridge under the name androidClient. This is why
                // JavaScript is enabled above.
                webView.addJavascriptInterface(new SplashJsBridge(activity), "androidClient");
                webView.getSettings().setDatabaseEnabled(true);
                // Pages loaded over HTTPS may not load HTTP subresources.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

                String url = SplashAdMgr.getInstance().getUrl();
                NFDebug.LogD(TAG, " web url :", url);

                webView.loadUrl(url);
            }

            // Set even when the web view is missing, so the manager sees Loading regardless.
            SplashAdMgr.getInstance().setState(SplashState.Loading);

            timeText = container.findViewById(R.id.splashTxtTime);
            timeText.setVisibility(View.INVISIBLE);
            // Starts hidden with the text "10" until setTimeText shows a value.
            timeText.setText("10");

            closeButton = container.findViewById(R.id.splashBtnClose);
            closeButton.setVisibility(View.INVISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closing is delegated to the manager rather than handled in this view.
                    SplashAdMgr.getInstance().close();

                }
            });

            // If the web view was not found, getLayoutParams throws inside fitViewToScreen. That
            // error is caught and logged there, and the other views are still scaled.
            fitViewToScreen(webView);
            fitViewToScreen(closeButton);
            fitViewToScreen(timeText);

        }
        catch(Exception ex)
        {
            NFDebug.LogE(TAG, ex);
            initialized = false;
        }
    }

    /**
     * Returns "-1" before createView has set the text view.
     */
    public String getCountdownText() {
        if (timeText != null)
            return timeText.getText().toString();

        return "-1";
    }

    public void setContainerVisible(boolean visible) {

        if(container != null) {

            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCloseVisible(boolean visible)
    {
        if (closeButton != null) {
            closeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setTimeText(boolean visible, String text) {

        // Null or empty text is ignored entirely, and visibility is left as it was.
        if (timeText != null && text != null && !text.equals("")) {

            timeText.setText(text);
            timeText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Hides the container and reloads the manager's URL, so the page starts fresh for a later
     * showAd. The views stay attached.
     */
    public void closeAd() {

        setContainerVisible(false);

        NFDebug.LogD(TAG, " doClose");

        String url = SplashAdMgr.getInstance().getUrl();
        NFDebug.LogD(TAG, " web url :", url);

        if(url != null && webView != null)
        {
            webView.loadUrl(url);
        }

    }

    public void showAd() {

        if (container != null)
        {
            setContainerVisible(true);
        }

        NFDebug.LogD(TAG, " doShow");
    }

    /**
     * Returns this so the call can be chained before loadSplash.
     */
    public SplashAdView withActivity(Activity activity) {

        this.activity = activity;

        return this;
    }

    /**
     * Undoes the zero size set in createView. Before createView runs, this does nothing.
     */
    public void fillScreen() {

        if(container != null)
        {
            ViewGroup.LayoutParams params = container.getLayoutParams();

            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            container.setLayoutParams(params);
        }

    }

    /**
     * Only the first call does anything. Later calls are logged and ignored unless createView
     * failed and reset the flag.
     */
    public void loadSplash() {

        if (initialized) {

            NFDebug.LogD(TAG, " The UI has been displayed, so it will not be displayed again.");

            return;
        }

        // Set before the post, so a second call made before createView runs is ignored too.
        initialized = true;
        SdkManager.getHandler().post(() -> this.createView());
    }
}
