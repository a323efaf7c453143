/*
 * Entry screen that runs a consent and splash-ad step and then opens AppActivity with its own
 * launch extras. On the first creation in a process it sets an empty full-screen layout, records a
 * flag and marks the process as launched; later creations go straight to the ad step.
 */
package com.nf.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.callbacks.IntStringCallback;
import app.consent.ConsentManager;

import uk.lgl.MainActivity;

import fc.EventLogger;

public class LaunchActivity extends Activity {

    /**
     * Static, so it stays true for the rest of the process; a recreated LaunchActivity then skips
     * the layout and startFlow.
     */
    public static boolean launched = false;

    private void startFlow() {
        EventLogger.putBoolean("PRIVATE_SHOW", true);
        launched = true;
        showSplashAd();
    }


    /**
     * Results 1, 2 and 3 all open AppActivity; any other result leaves this activity on screen.
     */
    private void showSplashAd() {
        ConsentManager.getInstance().showAd(this, 0, new IntStringCallback() {
            @Override
            public void onCallBack(int result, String msg) {
                switch (result) {
                    case 1:
                    case 2:
                        startMainActivity();
                        break;
                    case 3:
                        startMainActivity();
                        break;
                }
            }
        });
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, AppActivity.class);
        // A notification's extras (e.g. google.message_id) go on to the game.
        intent.putExtras(getIntent());
        startActivity(intent);
        // finish removes the launcher from the back stack, so Back from the game does not return
        // here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MainActivity.Start(this);
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and swallowed, which leaves this activity open
        // without starting the game.
        try {
            if (launched) {
                showSplashAd();
                return;
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setLayoutParams(params);
            setContentView(frameLayout);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

            startFlow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
