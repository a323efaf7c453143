package app.splash;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nf.splash.SplashAdMgr;
import com.nf.util.debug.NFDebug;

/**
 * Turns page events into SplashAdMgr states. Link taps never navigate inside the WebView.
 */
public class SplashWebViewClient extends WebViewClient {


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        NFDebug.LogD("nf_star_favor_splash", "onPageFinished " + url);
        SplashAdMgr.getInstance().setState(SplashState.LoadSuccess);
    }


    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        NFDebug.LogD("nf_star_favor_splash", "onReceivedError: ", NFDebug.LogToStr(error));
        // The error text is passed along as the failure reason.
        SplashAdMgr.getInstance().setStateWithReason(SplashState.LoadFailed, error.toString());
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        super.shouldOverrideUrlLoading(view, request);
        // Only the URL path is checked against the host, not the whole URL.
        NFDebug.LogD("nf_star_favor_splash", "shouldOverrideUrlLoading ", NFDebug.LogStr(request.getUrl().getPath()));
        String path = request.getUrl().getPath();
        // A null path or a path containing the host is consumed without opening anything.
        if (path != null && !path.contains(SplashAdMgr.getInstance().getUrlHost())) {
            SplashAdMgr.getInstance().setState(SplashState.Click);
            NFDebug.LogD("nf_star_favor_splash", " : StartActivity ", path);
            SplashAdMgr.getInstance().openUrlAsync(path);
        }
        // Returning true always blocks WebView navigation, including for links on the host.
        return true;
    }


    /**
     * The String overload serves older WebView versions and applies the same host rule.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        NFDebug.LogD("nf_star_favor_splash", "shouldOverrideUrlLoading ", url);

        if (url != null && !url.contains(SplashAdMgr.getInstance().getUrlHost())) {
            SplashAdMgr.getInstance().setState(SplashState.Click);
            NFDebug.LogD("nf_star_favor_splash", "StartActivity ", url);
            SplashAdMgr.getInstance().openUrlAsync(url);
        }
        return true;
    }


}
