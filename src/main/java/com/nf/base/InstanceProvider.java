package com.nf.base;

import android.app.Activity;

import sdk.SdkManager;

public abstract class InstanceProvider {
    /**
     * Always returns null. Static methods are not overridden, so a call through this class yields
     * null.
     */
    public static InstanceProvider getInstance() {
        return null;
    }

    /**
     * Finishes the game's activity and every activity below it in its task.
     */
    public static void exitApp() {
        Activity activity = SdkManager.getActivityService().getActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}
