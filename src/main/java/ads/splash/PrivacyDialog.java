/*
 * Shows a full-screen overlay holding a web page and an accept button, and reuses the same views
 * across calls. show inflates the overlay once, attaches it again if an earlier accept removed it,
 * picks a title, and loads the URL only when it changed. Accept hides the page, detaches the
 * overlay and notifies the callback given to the most recent show call.
 */
package ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.callbacks.PrivacyCallback;

import com.nf.util.debug.NFDebug;
import com.nf.view.webView.MyWebView;
import com.snake.io.slither.merge.fun.game.R;

import util.StringUtil;

import java.util.Objects;

public class PrivacyDialog {

    /**
     * Inflated on the first show and kept, so later calls reuse the same views and the loaded
     * page.
     */
    FrameLayout overlay;
    private PrivacyCallback listener;
    private MyWebView webView;
    /**
     * Last URL loaded. It is compared on each show to skip reloading the same page.
     */
    private String url;

    /**
     * Each call replaces the callback, so an accept notifies only the latest one.
     */
    public void show(Activity activity, String loadUrl, String title, PrivacyCallback callback) {

        listener = callback;

        try {
            if (overlay == null) {
                overlay = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.custom_privacy2, null);
                // Black at alpha 140 of 255, a partial tint over the activity behind.
                overlay.setBackground(new ColorDrawable(Color.argb(140, 0x00, 0x00, 0x00)));
            }
            // The overlay is detached on accept, so attach it again when shown anew.
            if (overlay.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                activity.addContentView(overlay, params);
            }

            TextView tvTitle = overlay.findViewById(R.id.privacyTitle2);
            if(tvTitle != null) {
                // Only "subscribe" and "privacy" set a title. Any other value leaves the text from
                // the layout or from an earlier call.
                if (StringUtil.isEqual(title, "subscribe"))
                    tvTitle.setText(R.string.location_terms);
                else if (StringUtil.isEqual(title, "privacy"))
                    tvTitle.setText(R.string.location_privacy_policy);
            }

            webView = overlay.findViewById(R.id.main_webView);
            webView.setBackgroundColor(Color.WHITE);
            WebSettings settings = webView.getSettings();
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setSupportZoom(true);
            webView.setVisibility(View.VISIBLE);

            // The same URL keeps the current page and history. A new URL clears history first. A
            // null loadUrl on the first call equals the initial null, so nothing loads.
            if (!Objects.equals(url, loadUrl)) {
                url = loadUrl;
                webView.clearHistory();
                webView.loadUrl(url);
            }
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            // Links open inside this web view instead of an outside app. The client is replaced on
            // every show.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

            });
            webView.setOnScrollChangedCallback(new MyWebView.OnScrollChangedCallback() {
                @Override
                public void onScrolled(int l, int t) {
                    // Scroll changes are ignored.
                }
            });

            Button btnAccept = overlay.findViewById(R.id.btnAccept2);
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the page is undone by the VISIBLE set at the next show.
                    webView.setVisibility(View.GONE);
                    if (overlay.getParent() != null)
                        ((ViewGroup) overlay.getParent()).removeView(overlay);

                    // The listener is called after the overlay is detached. With no callback,
                    // accepting only closes the overlay.
                    if (listener != null)
                        listener.onAccept();
                }
            });
        }
        catch (Exception ex) {
            // Any failure while building the overlay is logged and swallowed, and the caller is
            // not told.
            NFDebug.LogE("nf_common", ex);
        }

    }
}
