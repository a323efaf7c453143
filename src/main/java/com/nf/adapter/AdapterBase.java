package com.nf.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;

import com.nf.event.NFEvent;

import sdk.SdkManager;

/**
 * An SDK module registered with the adapter manager by name. The activity service passes it the
 * activity (initActivity), its lifecycle, activity results, new intents and messages.
 */
public class AdapterBase extends ServiceBase {
    public int mType;

    public Activity getActivity() {
        return SdkManager.getAdapterManager().getActivity();
    }

    public Application getApplication() {
        return SdkManager.getInstance().getApplication();
    }

    protected void initActivity() {
    }

    /** The adapter manager hands the module the activity: runs its initActivity(). */
    public final void attachActivity() {
        initActivity();
    }

    public void myHandleMessage(Message msg) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void handlePushData(boolean fromLaunch) {
    }

    public void onEvent(NFEvent event) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
