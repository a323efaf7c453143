// Stand-in for Firebase Performance Monitoring (a Google service, not rebuilt here): its logger only keeps the logcat flag.
package com.google.firebase.perf.logging;

public class AndroidLogger {
    private static final AndroidLogger instance = new AndroidLogger();

    private volatile boolean logcatEnabled;

    private AndroidLogger() {
    }

    public static AndroidLogger getInstance() {
        return instance;
    }

    public void setLogcatEnabled(boolean logcatEnabled) {
        this.logcatEnabled = logcatEnabled;
    }
}
