package com.nf.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nf.TestSupport;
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
        AppActivity game = TestSupport.startGame();
        assertSame(game, AppActivity.instance);
        assertSame(game, SdkManager.getActivityService().getActivity());
        assertNotNull(JniBase.getDelegate());
        assertFalse(TestSupport.unity("OnResume").isEmpty());
        // Message 1000 at 1 s handed the activity to the registered modules.
        assertTrue(SdkManager.getAdapterManager().isReady());
    }

    @Test
    public void returningToTheGameTellsUnityEnterForeground() {
        TestSupport.startGame();
        TestSupport.game.pause().stop();
        TestSupport.game.restart().start().resume();
        assertEquals(1, TestSupport.unity("EnterForeground").size());
    }

    @Test
    public void messagesReachTheirModules() {
        TestSupport.startGame();
        List<String> seen = new ArrayList<>();
        AdapterBase fcm = new AdapterBase() {
            @Override
            public void handlePushData(boolean fromLaunch) {
                seen.add("push");
            }

            @Override
            public void initActivity() {
                seen.add("init");
            }
        };
        SdkManager.getAdapterManager().addAdapters("nf_test_fcm_probe", fcm);
        SdkManager.getHandler().sendMessageDelayed(6200, 0);
        TestSupport.idle(10);
        assertEquals("init", seen.get(0));

        AdapterBase previous = SdkManager.getAdapterManager().getAdapter("nf_fcm");
        SdkManager.getAdapterManager().addAdapters("nf_fcm", fcm);
        SdkManager.getHandler().sendMessageDelayed(6401, 0);
        TestSupport.idle(10);
        assertEquals("push", seen.get(1));
        if (previous != null) {
            SdkManager.getAdapterManager().addAdapters("nf_fcm", previous);
        }
    }
}
