/*
 * Application subclass that publishes itself in a static field once the base class's onCreate has
 * finished.
 */
package com.nf.base;

import android.app.Application;

/**
 * 保存Application实例，供其他模块获取
 */
public abstract class ApplicationHolder extends ApplicationBase {

    public static Application application;


    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
