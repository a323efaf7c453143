/*
 * Exposes methods to page JavaScript in a WebView and turns the ad callbacks into bus events. Each
 * of the three ad callbacks logs the raw string, wraps it in a bundle under AD_DATA with its own
 * event name and sends it on the SDK event bus. onAdShow also posts a switch of the splash manager
 * to AutoShow onto the SDK handler. showToast shows page-supplied text as a short toast.
 */
package app.splash;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.nf.splash.SplashAdMgr;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;

import eb.AdKeys;
import event.EventChannel;
import sdk.SdkManager;

public class SplashJsBridge {


    /**
     * Only onAdShow checks this for null; showToast passes it to Toast as is.
     */
    Context context;

    public SplashJsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void onAdReqs(String adRespose) {
        NFDebug.LogD("nf_star_favor_splash", "onAdReqs:" + adRespose);
        NFBundle b = NFBundle.obtainSecure(AdKeys.AD_DATA, adRespose);
        b.putString(AdKeys.EVENT_NAME, "splashWebAdReqs");
        SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, "nf_star_favor_splash", b);
    }

    @JavascriptInterface
    public void onAdResp(String adRespose) {
        NFDebug.LogD("nf_star_favor_splash", "onAdResp:" + adRespose);
        NFBundle b = NFBundle.obtainSecure(AdKeys.AD_DATA, adRespose);
        b.putString(AdKeys.EVENT_NAME, "splashWebAdResp");
        SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, "nf_star_favor_splash", b);
    }

    @JavascriptInterface
    public void onAdShow(String adRespose) {
        NFDebug.LogD("nf_star_favor_splash", "onAdShow:" + adRespose);
        if (context != null) {
            // Deferred through the SDK handler instead of being run on the JavaScript bridge
            // thread that calls this method.
            SdkManager.getHandler().post(SplashJsBridge::showAutoSplash);
        }
        NFBundle b = NFBundle.obtainSecure(AdKeys.AD_DATA, adRespose);
        b.putString(AdKeys.EVENT_NAME, "splashWebAdShow");
        SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, "nf_star_favor_splash", b);
    }

    /**
     * 显示开屏广告
     */
    private static void showAutoSplash() {
        SplashAdMgr.getInstance().setState(SplashState.AutoShow);
    }


    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

}
