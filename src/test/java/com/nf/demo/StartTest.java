/*
 * Starts the app through TestSupport, which runs LaunchActivity's consent gate and then builds
 * AppActivity, and checks what the start leaves behind: the shared activity references, Unity's
 * messages, the Firebase analytics events and the adapter modules reached through the SDK handler.
 * Each test begins with its own startGame, so every assertion reads state from that one launch
 * plus the steps the test then plays by hand.
 */
package com.nf.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nf.TestSupport;
import com.nf.activity.ActivityLifecycleObserver;
import com.nf.adapter.AdapterBase;
import com.nf.jni.JniBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sdk.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsTheGameThroughTheConsentGate() {
        // startGame clears Unity's recorded messages first, so the OnResume check below sees only
        // this launch's messages.
        AppActivity game = TestSupport.startGame();
        // assertSame checks identity, so a second AppActivity object in either the static field or
        // the activity service would fail the test.
        assertSame(game, AppActivity.instance);
        assertSame(game, SdkManager.getActivityService().getActivity());
        assertNotNull(JniBase.getDelegate());
        assertFalse(TestSupport.unity("OnResume").isEmpty());
        // Message 1000 at 1 s handed the activity to the registered modules.
        assertTrue(SdkManager.getAdapterManager().isReady());
    }

    @Test
    public void reopeningTheAppOpensTheGameOnce() {
        TestSupport.startGame();
        // A second launch while the game runs must still hand over exactly one intent, for
        // AppActivity; launch itself asserts that no further start follows.
        Intent next = TestSupport.launch(new Intent());
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void returningToTheGameTellsUnityEnterForegroundOnce() {
        TestSupport.startGame();
        // The observer ActivityInitializer puts on the process lifecycle, played by hand here.
        ActivityLifecycleObserver process = new ActivityLifecycleObserver();
        // Order matters here: the activity pauses before the observer hears onPause and resumes
        // before it hears onResume, and the count of 1 shows that the two resumes together send
        // EnterForeground only once.
        TestSupport.game.pause().stop();
        process.onPause(null);
        TestSupport.game.restart().start().resume();
        process.onResume(null);
        assertEquals(1, TestSupport.unity("EnterForeground").size());
    }

    @Test
    public void notificationLaunchReportsItsMessage() {
        // FirebaseAnalytics.events is a static list shared across tests, so it is emptied first to
        // keep earlier events out of the count.
        FirebaseAnalytics.events.clear();
        // The google.message_id extra marks the launch as opened from a notification; its value
        // must come back as the nf_fcm event's message_id.
        TestSupport.startGame(new Intent().putExtra("google.message_id", "m-42"));
        TestSupport.idle(1000);
        List<String> opened = new ArrayList<>();
        // The list is read under its own lock, since events may be added from another thread.
        synchronized (FirebaseAnalytics.events) {
            for (FirebaseAnalytics.Event event : FirebaseAnalytics.events) {
                if (event.name.equals("nf_fcm")) {
                    opened.add(event.params.getString("message_id"));
                }
            }
        }
        // Exactly one report is expected: a duplicate would give [m-42, m-42].
        assertEquals(List.of("m-42"), opened);
    }

    @Test
    public void messagesReachTheirModules() {
        TestSupport.startGame();
        List<String> seen = new ArrayList<>();
        AdapterBase fcm = new AdapterBase() {
            @Override
            protected void initActivity() {
                seen.add("init");
            }

            @Override
            public void onStart() {
                seen.add("start");
            }

            @Override
            public void onPause() {
                seen.add("pause");
            }
        };
        SdkManager.getAdapterManager().addAdapters("nf_test_fcm_probe", fcm);
        // The handler message is run by the short idle that follows; after it the probe has seen
        // initActivity alone.
        SdkManager.getHandler().sendMessageDelayed(6200, 0);
        TestSupport.idle(10);
        assertEquals(List.of("init"), seen);
        // The activity's lifecycle reaches each module by its own name.
        TestSupport.game.pause().stop().restart();
        // The probe overrides only initActivity, onStart and onPause, so stop adds nothing and
        // restart's onStart gives the last entry.
        assertEquals(List.of("init", "pause", "start"), seen);
    }
}
