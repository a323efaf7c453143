package com.nf.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.nf.util.debug.NFDebug;

/**
 * Decides which links WebviewActivity hands to other apps.
 */
public class UrlHandler {

    /**
     * Web pages (http, https) stay in the WebView and return false. Any other scheme (market:,
     * mailto:, tel:, intent: ...) is opened by the app that handles it, and the load is consumed.
     */
    public static boolean handleUrl(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("http") || scheme.equals("https")) {
            return false;
        }
        try {
            Intent intent = scheme.equals("intent") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, uri);
            // Only browsable targets, never a named component.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | java.net.URISyntaxException e) {
            NFDebug.LogW("nf_common", "No app for url " + url);
        }
        return true;
    }
}
