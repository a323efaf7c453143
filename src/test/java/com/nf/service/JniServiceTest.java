/*
 * Robolectric tests that call JniService's static entry points the way native game code would,
 * then check what they changed in the running game: the clipboard, the splash remove-ad flags kept
 * through EventLogger, whether the activity finishes, a login event on the event bus, and the
 * parsing of tea-event items. Most tests start the game through TestSupport first, so the service
 * has an activity to act on.
 */
package com.nf.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.nf.TestSupport;
import com.nf.demo.AppActivity;
import com.nf.event.NFEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import event.EventChannel;
import fc.EventLogger;
import sdk.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class JniServiceTest {

    @Test
    public void copyTextToClipboard() {
        AppActivity game = TestSupport.startGame();
        JniService.copyTextToClipboard("invite-42");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void splashRemovalFlagsAreSetOnlyForOne() {
        TestSupport.startGame();
        // "1" sets SplashIsRemoveAd, while "0" leaves SplashTempRemove false, as the test name
        // says.
        JniService.SetSplashAdRemove("1");
        JniService.SetSplashAdRemoveTemp("0");
        assertTrue(EventLogger.getBoolean("SplashIsRemoveAd"));
        assertFalse(EventLogger.getBoolean("SplashTempRemove"));
        // A null argument does not clear a flag that an earlier "1" set, so the next assertion
        // still sees true.
        JniService.SetSplashAdRemove(null);
        assertTrue(EventLogger.getBoolean("SplashIsRemoveAd"));
        // The same "1" also reaches the activity service, which then reports the ad as removed.
        assertTrue(SdkManager.getActivityService().isAdRemoved());
    }

    @Test
    public void exitGameFinishesTheGame() {
        AppActivity game = TestSupport.startGame();
        JniService.exitGame(0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void loginGoesOutOnTheEventBus() {
        TestSupport.startGame();
        List<NFEvent> events = new ArrayList<>();
        // Each event is copied as it arrives, so the assertion reads the values as they were sent.
        SdkManager.getEventBus().subscribe(EventChannel.GPGames, e -> events.add(copy(e)));
        JniService.onLogin(1);
        assertEquals("Login", events.get(0).mEventAction);
    }

    /**
     * The game is not started here, so this parsing runs without an activity.
     */
    @Test
    public void teaEventPairsItemsAndRejectsNonNumbers() {
        // A trailing unpaired item ("odd") and the value "be_null" both pass without an exception.
        JniService.sentTeaEvent("level_up", "score|12|odd");
        JniService.sentTeaEvent("level_up", "coin_num|be_null");
        // A non-numeric value such as "soon" makes sentTeaEvent throw NumberFormatException.
        assertThrows(NumberFormatException.class, () -> JniService.sentTeaEvent("level_up", "time|soon"));
    }

    /**
     * Keeps only the first two payload objects, each or null when the event holds fewer, and sets
     * the other two slots to null.
     */
    private static NFEvent copy(NFEvent e) {
        NFEvent c = new NFEvent(e.mEventTrack, e.mEventAction);
        c.resetData(e.mEventTrack, e.mEventAction, e.getCount() > 0 ? e.getObject(0) : null,
                e.getCount() > 1 ? e.getObject(1) : null, null, null);
        return c;
    }
}
