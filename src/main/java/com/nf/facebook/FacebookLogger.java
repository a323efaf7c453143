package com.nf.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.nf.adapter.AdapterBase;
import com.nf.event.NFEvent;
import com.nf.util.debug.NFDebug;
import com.snake.io.slither.merge.fun.game.R;

import event.EventChannel;
import gb.EventListener;
import sdk.SdkManager;

/**
 * The Facebook module: starts the Facebook SDK with the app id and client token from the
 * resources, and shares text (EventChannel.Facebook_Share "ShareText": title, text) through the
 * system share sheet.
 */
public class FacebookLogger extends AdapterBase implements EventListener {
    private static final String TAG = "nf_facebook";
    private static FacebookLogger instance;

    private boolean started = false;

    public FacebookLogger() {
        logVersionName(TAG, "com.facebook.core.BuildConfig");
    }

    public static void init(Activity activity) {
        getInstance().start(activity);
    }

    /**
     * Registered under nf_facebook when first created.
     */
    public static FacebookLogger getInstance() {
        if (instance == null) {
            instance = new FacebookLogger();
            SdkManager.getAdapterManager().addAdapters(TAG, instance);
        }
        return instance;
    }

    /**
     * Runs once; a failing SDK start is logged and sharing still works.
     */
    protected void start(Activity activity) {
        if (started)
            return;
        started = true;
        SdkManager.getEventBus().subscribe(EventChannel.Facebook_Share, this);
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.setApplicationId(activity.getString(R.string.facebook_app_id));
                FacebookSdk.setClientToken(activity.getString(R.string.facebook_client_token));
                FacebookSdk.sdkInitialize(activity.getApplicationContext());
            }
            NFDebug.LogD(TAG, "init appId=", FacebookSdk.getApplicationId());
        } catch (Exception e) {
            NFDebug.LogE(TAG, e);
        }
    }

    @Override
    public void onEvent(NFEvent event) {
        if (null != event && "ShareText".equals(event.mEventAction)) {
            shareText(event.getString(0), event.getString(1));
        }
    }

    /**
     * Opens the share sheet with the text; the title is its subject and the sheet's title.
     */
    public void shareText(String title, String text) {
        Activity activity = getActivity();
        if (null == activity) {
            NFDebug.LogW(TAG, "shareText: no activity");
            return;
        }
        try {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(send, title));
        } catch (Exception e) {
            NFDebug.LogE(TAG, e);
        }
    }
}
