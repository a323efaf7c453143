/*
 * Maps WebView page events onto the splash manager's state. A finished page sets LoadSuccess, and
 * a load error sets LoadFailed with the error text. Navigation to a URL that does not contain the
 * manager's host sets Click and opens that URL through the manager. Both URL-loading overloads
 * return true, so the WebView itself never navigates.
 */
package app.splash;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nf.splash.SplashAdMgr;
import com.nf.util.debug.NFDebug;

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
        // This overload also fires for failed sub-resources, and each such failure sets LoadFailed
        // with error.toString() as the reason.
        SplashAdMgr.getInstance().setStateWithReason(SplashState.LoadFailed, error.toString());
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The whole URL is checked against the host, as in the String overload below.
        NFDebug.LogD("nf_star_favor_splash", "shouldOverrideUrlLoading ", NFDebug.LogStr(request.getUrl().getPath()));
        String url = request.getUrl().toString();
        // A URL containing the host is consumed without opening anything.
        if (url != null && !url.contains(SplashAdMgr.getInstance().getUrlHost())) {
            SplashAdMgr.getInstance().setState(SplashState.Click);
            NFDebug.LogD("nf_star_favor_splash", " : StartActivity ", url);
            SplashAdMgr.getInstance().openUrlAsync(url);
        }
        return true;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The result of the super call is ignored; true is returned regardless.
        super.shouldOverrideUrlLoading(view, url);
        NFDebug.LogD("nf_star_favor_splash", "shouldOverrideUrlLoading ", url);

        // This is a substring test, so host text appearing anywhere in the URL, including its
        // query, counts as a match.
        if (url != null && !url.contains(SplashAdMgr.getInstance().getUrlHost())) {
            SplashAdMgr.getInstance().setState(SplashState.Click);
            NFDebug.LogD("nf_star_favor_splash", "StartActivity ", url);
            SplashAdMgr.getInstance().openUrlAsync(url);
        }
        return true;
    }


}
