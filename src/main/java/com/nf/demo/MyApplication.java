package com.nf.demo;

import base.BaseApplication;

import startup.AppStarter;

public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after the base application setup in super.onCreate.
        AppStarter.init(this);
    }
}
