/*
 * Abstract platform adapter whose subclasses supply release, support checks and ad display, while
 * the initialized and loggedIn flags are read through the two getters.
 */
package com.nf.base;

import android.app.Activity;

import app.callbacks.IntStringCallback;

import com.nf.adapter.AdapterBase;

public abstract class PlatformBase extends AdapterBase {
    public abstract void release();

    public boolean isInitialized() {
        return this.initialized;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public abstract boolean isSupported();

    public abstract void showAd(Activity activity, int mode, IntStringCallback callback);

    protected boolean visible = false;

    protected boolean initialized;
    protected boolean loggedIn = false;
}
