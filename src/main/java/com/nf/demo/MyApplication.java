/*
 * Runs the base application setup first, then hands this application to SdkInitializer.
 */
package com.nf.demo;

import com.nf.base.ApplicationHolder;

import helpers.SdkInitializer;

public class MyApplication extends ApplicationHolder {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.init(this);
    }
}
