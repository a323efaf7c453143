/*
 * Opens WebviewActivity for a URL, passing the close mode and an optional callback as intent
 * extras. launch uses close mode 0, which gives the close button. FLAG_ACTIVITY_NEW_TASK lets the
 * start work from a Context that is not an Activity.
 */
package com.nf.webview;

import android.content.Context;
import android.content.Intent;

import sdk.SdkManager;

public abstract class WebviewLauncher {

    public static void launch(Context context,String url){
        launchWithCallback(context,url, 0,null);
    }

    public static void launchWithCallback(Context context,String url, int closeType, WebCallBack webCallBack) {
        // The flag is set before the start request. WebviewActivity clears it when it closes.
        SdkManager.getActivityService().setWebViewShowing(true);
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("closeMode",closeType);
        // The callback extra is added only when one is given, so the activity reads null when it
        // is absent.
        if(webCallBack != null){
            intent.putExtra("webCallBack",webCallBack);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
