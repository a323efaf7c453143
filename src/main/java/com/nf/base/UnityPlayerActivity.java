package com.nf.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.nf.activity.ActivityBase;

/**
 * The game's Unity player activity: the game view under the SDK's overlay views. Subclasses get
 * scheduleStartupTasks() once their onCreate has returned.
 */
public class UnityPlayerActivity extends ActivityBase {
    private boolean startupScheduled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        renderView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!startupScheduled) {
            startupScheduled = true;
            scheduleStartupTasks();
        }
    }

    public void scheduleStartupTasks() {
    }

    public String getEncodedString() {
        return "";
    }
}
