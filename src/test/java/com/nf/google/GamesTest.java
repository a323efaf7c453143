/*
 * Drives Play Games and Play Core the way Unity calls them, through JniService and
 * ExtraSdkManager's event entry points, and reads results back from the JSON messages sent to
 * Unity's Platform object or from analytics events on the SDK event bus. Each test starts the game
 * fresh, and signOut clears the test player and the injected config afterwards. Most calls are
 * followed by an idle of the main looper, as results reach Unity through posted work. Reflection
 * sets private fields that have no setter: ConfigService's config and the Play Core helpers'
 * managers.
 */
package com.nf.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.nf.TestSupport;
import com.nf.demo.AppActivity;
import com.nf.service.ConfigService;
import com.nf.service.JniService;
import com.nf.util.debug.NFDebug;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.review.InAppReviewHelper;
import callback.CallStatus;
import eb.AdKeys;
import event.EventChannel;
import nb.AppUpdateHelper;
import sdk.ExtraSdkManager;
import sdk.SdkManager;

/**
 * Play Games (sign-in, leaderboards, saved games, achievements) and Play Core (review, update)
 * from the game's start, over the Play Games stand-in and the real Play review / app-update.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * The status field of every result message is compared with one of these two codes.
     */
    private static final int OK = CallStatus.CALL_SUCCESS.getCode();
    private static final int FAILED = CallStatus.CALL_FAILED.getCode();
    private AppActivity game;

    @Before
    public void startGame() {
        game = TestSupport.startGame();
    }

    @After
    public void signOut() throws Exception {
        // The test player and the config live in static state, so clearing them keeps a signed-in
        // player or a leaderboard mapping from leaking into the next test.
        PlayGames.setTestPlayer(null, null);
        setConfig(null);
    }

    /** Test data for ConfigService (no config asset is shipped). */
    private static void setConfig(String json) throws Exception {
        Field config = ConfigService.class.getDeclaredField("config");
        config.setAccessible(true);
        // config becomes the parsed JSON, or null when json is null; paramConfig is reset to null
        // on every call.
        config.set(SdkManager.getConfig(), json == null ? null : JSON.parseObject(json));
        Field params = ConfigService.class.getDeclaredField("paramConfig");
        params.setAccessible(true);
        params.set(SdkManager.getConfig(), null);
    }

    /** The last message Unity's "Platform" got for this method, as JSON. */
    private static JSONObject last(String method) {
        List<String> all = TestSupport.unity(method);
        assertFalse(method + " was not sent", all.isEmpty());
        // The newest message is taken, so when a test calls the same callback twice, as with
        // OnIcon, the second call's answer is read.
        return JSON.parseObject(all.get(all.size() - 1));
    }

    /** The user's own sign-in, as Unity asks for it. */
    private static void signIn() {
        // The one-second idle lets the sign-in's posted results, LoginData and the first
        // SnapshotLoaded, reach Unity before any assertion.
        JniService.onLogin(1);
        TestSupport.idle(1000);
    }

    private static void games(String action, String subAction, String options) throws Exception {
        // Each call sends one event as feature, action and options, then idles a second so its
        // callback message has arrived.
        ExtraSdkManager.GPGamesEvent(action, subAction, options);
        TestSupport.idle(1000);
    }

    /** Names of the analytics events sent from now on. */
    private static List<String> analytics() {
        List<String> names = new ArrayList<>();
        // The subscription is made before the action under test, so the returned list fills as
        // events arrive; only LogEvent_NFBundle actions count, and their first value is the event
        // name.
        SdkManager.getEventBus().subscribe(EventChannel.FirebaseEvent, e -> {
            if ("LogEvent_NFBundle".equals(e.mEventAction)) {
                names.add(e.getString(0));
            }
        });
        return names;
    }

    @Test
    public void signInSendsThePlayerToUnityAndLoadsTheSave() {
        // Sign-in alone must both send LoginData and load a save, and that save must carry the
        // same playerId.
        signIn();
        JSONObject login = last("LoginData");
        assertEquals(OK, login.getIntValue("status"));
        assertFalse(login.getString("displayName").isEmpty());
        JSONObject save = last("SnapshotLoaded");
        assertEquals(OK, save.getIntValue("status"));
        assertEquals(login.getString("playerId"), save.getString("playerId"));
    }

    @Test
    public void submittedScoreIsReadBackByTheConfigsLeaderboardType() throws Exception {
        // ParamKeyValue maps key 3 to lb_score; the reads below name the board only by type_int 3,
        // so this config is what ties them to the score submitted under lb_score.
        setConfig("{\"ParamKeyValue\":{\"3\":\"lb_score\"}}");
        signIn();
        ExtraSdkManager.SubmitScore("lb_score", 1200L, "OnSubmit");
        TestSupport.idle(1000);
        assertEquals(OK, last("OnSubmit").getIntValue("status"));

        // The same time span and collection are used for both reads, so both look at the one board
        // the submit wrote to.
        String variant = "\"type_int\":3,\"timeSpan\":\"TimeSpan.TIME_SPAN_ALL_TIME\","
                + "\"collection\":\"CollectionType.COLLECTION_PUBLIC\"";
        games("LeaderboardScores", "loadTopScores", "{" + variant
                + ",\"maxResults_int\":40,\"forceReload_boolean\":true,\"callBackName\":\"OnTop\"}");
        JSONObject top = last("OnTop");
        assertEquals(OK, top.getIntValue("status"));
        // With one submitted score of 1200, the top list's first entry holds it and the player's
        // own rank is 1.
        assertEquals(1200L, top.getJSONArray("scores").getJSONObject(0).getLongValue("rawScore"));

        games("LeaderboardScores", "loadCurrentPlayerScore", "{" + variant + ",\"callBackName\":\"OnMine\"}");
        assertEquals(1L, last("OnMine").getJSONObject("score").getLongValue("rank"));
    }

    @Test
    public void oneLeaderboardOpensByItsId() throws Exception {
        signIn();
        // The options here are a bare leaderboard id, not JSON.
        games("LeaderboardScores", "showLeaderboard", "lb_main");
        // The leaderboard screen is started for a result, with request code 9004 and the id as an
        // extra.
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9004, screen.requestCode);
        assertEquals("lb_main", screen.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
    }

    @Test
    public void playerIconIsSentOnceLoadedAndEmptyForAnUnknownPlayer() throws Exception {
        signIn();
        String player = last("LoginData").getString("playerId");
        games("LeaderboardScores", "getLeaderboardPlayIcon", "{\"playerId\":\"" + player + "\",\"callBackName\":\"OnIcon\"}");
        // answerImageLoads answers the image request the icon lookup broadcast, so the icon can be
        // sent.
        TestSupport.answerImageLoads();
        JSONObject icon = last("OnIcon");
        assertEquals(OK, icon.getIntValue("status"));
        assertEquals(player, icon.getString("playerId"));
        assertFalse(icon.getString("photoIcon").isEmpty());

        // An unknown player id still gets an answer, FAILED with an empty photoIcon, rather than
        // no message.
        games("LeaderboardScores", "getLeaderboardPlayIcon", "{\"playerId\":\"someone-else\",\"callBackName\":\"OnIcon\"}");
        JSONObject none = last("OnIcon");
        assertEquals(FAILED, none.getIntValue("status"));
        assertEquals("", none.getString("photoIcon"));
    }

    @Test
    public void scoreIsDroppedWhileSignedOut() {
        // No signIn here: the submit is dropped entirely, so not even a failure message is sent.
        ExtraSdkManager.SubmitScore("lb_signed_out", 10L, "OnSubmit");
        TestSupport.idle(1000);
        assertTrue(TestSupport.unity("OnSubmit").isEmpty());
    }

    @Test
    public void snapshotWrittenThenLoaded() throws Exception {
        signIn();
        // saveData is itself a JSON string, escaped once for Java and once inside the options
        // JSON, so the snapshot holds {"coins":5}.
        games("GPSavedGames", "WriteSnapshot", "{\"saveData\":\"{\\\"coins\\\":5}\",\"callBackName\":\"OnWrite\"}");
        assertEquals(OK, last("OnWrite").getIntValue("status"));

        // With an empty saveName the load still returns the data that was just written.
        games("GPSavedGames", "LoadSnapshot", "{\"saveName\":\"\"}");
        JSONObject loaded = last("SnapshotLoaded");
        assertEquals(OK, loaded.getIntValue("status"));
        assertEquals("{\"coins\":5}", loaded.getString("snapshotData"));
    }

    @Test
    public void conflictIsResolvedWithTheOtherDevicesData() throws Exception {
        signIn();
        String saveName = last("SnapshotLoaded").getString("saveName");
        // The next open of this save reports a conflict with these bytes as the other device's
        // data.
        SnapshotsClient.setTestConflict(saveName, "{\"coins\":9}".getBytes(StandardCharsets.UTF_8));
        games("GPSavedGames", "LoadSnapshot", "{\"saveName\":\"" + saveName + "\"}");
        JSONObject loaded = last("SnapshotLoaded");
        assertTrue(loaded.getBooleanValue("isConflict"));
        assertEquals("{\"coins\":9}", loaded.getString("conflictSnapshotData"));

        // With isSaveConflict true, the resolution keeps the conflicting data, so the result holds
        // coins 9, not the local save.
        games("GPSavedGames", "ResolvedSnapshot", "{\"isSaveConflict_boolean\":true,\"callBackName\":\"OnResolve\"}");
        JSONObject resolved = last("OnResolve");
        assertEquals(OK, resolved.getIntValue("status"));
        assertEquals("{\"coins\":9}", resolved.getString("snapshotData"));
    }

    @Test
    public void aResolutionMeetingAnotherConflictStillLetsTheNextWriteThrough() throws Exception {
        signIn();
        String saveName = last("SnapshotLoaded").getString("saveName");
        SnapshotsClient.setTestConflict(saveName, "{\"coins\":9}".getBytes(StandardCharsets.UTF_8));
        games("GPSavedGames", "LoadSnapshot", "{\"saveName\":\"" + saveName + "\"}");
        // A new conflict set between load and resolve makes the resolution fail; the write after
        // it must still succeed, so that failure must not block later writes.
        SnapshotsClient.setTestConflict(saveName, "{\"coins\":11}".getBytes(StandardCharsets.UTF_8));
        games("GPSavedGames", "ResolvedSnapshot", "{\"isSaveConflict_boolean\":true,\"callBackName\":\"OnResolve\"}");
        assertEquals(FAILED, last("OnResolve").getIntValue("status"));

        games("GPSavedGames", "WriteSnapshot", "{\"saveData\":\"{}\",\"callBackName\":\"OnWrite\"}");
        assertEquals(OK, last("OnWrite").getIntValue("status"));
    }

    @Test
    public void aSaveThatCannotBeOpenedIsReportedOnce() throws Exception {
        signIn();
        String saveName = last("SnapshotLoaded").getString("saveName");
        // The Play Games service no longer knows the player.
        PlayGames.setTestPlayer(null, null);
        // Messages are cleared so the count of 1 covers only this load: a single FAILED
        // SnapshotLoaded, not one per failing step.
        UnityPlayer.clearMessages();
        games("GPSavedGames", "LoadSnapshot", "{\"saveName\":\"" + saveName + "\"}");
        List<String> loads = TestSupport.unity("SnapshotLoaded");
        assertEquals(1, loads.size());
        assertEquals(FAILED, JSON.parseObject(loads.get(0)).getIntValue("status"));
    }

    @Test
    public void resolvingWithoutAConflictFails() throws Exception {
        signIn();
        // With no conflict pending, resolving fails.
        games("GPSavedGames", "ResolvedSnapshot", "{\"isSaveConflict_boolean\":false,\"callBackName\":\"OnResolve\"}");
        assertEquals(FAILED, last("OnResolve").getIntValue("status"));
    }

    @Test
    public void newSaveChosenInTheSavedGamesScreenIsLoaded() throws Exception {
        signIn();
        String first = last("SnapshotLoaded").getString("saveName");
        games("GPSavedGames", "ShowSavedGamesUI", "{}");
        // The saved-games screen is started for a result with request code 9009.
        ShadowActivity.IntentForResult picker = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(9009, picker.requestCode);

        // The SNAPSHOT_NEW extra answers as if the user chose a new save; it is fed back as that
        // screen's result, and the loaded save must differ by name from the first one.
        Intent chosen = new Intent().putExtra("com.google.android.gms.games.SNAPSHOT_NEW", true);
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        TestSupport.idle(1000);
        JSONObject loaded = last("SnapshotLoaded");
        assertEquals(OK, loaded.getIntValue("status"));
        assertNotEquals(first, loaded.getString("saveName"));
    }

    @Test
    public void achievementIsUnlocked() throws Exception {
        signIn();
        games("Achievement", "unlockAchievement", "{\"achievementId\":\"ach_first_win\",\"callBackName\":\"OnUnlock\"}");
        assertEquals(OK, last("OnUnlock").getIntValue("status"));

        games("Achievement", "loadAchievements", "{\"callBackName\":\"OnAchievements\"}");
        // Only one achievement was unlocked, so it is expected first in the list and in
        // STATE_UNLOCKED.
        JSONObject achievement = last("OnAchievements").getJSONArray("achievements").getJSONObject(0);
        assertEquals("ach_first_win", achievement.getString("achievementId"));
        assertEquals(Achievement.STATE_UNLOCKED, achievement.getIntValue("state"));
    }

    @Test
    public void reviewFlowCompletes() {
        List<String> events = analytics();
        NFDebug.SetDebug(true);
        ExtraSdkManager.GooglePlayCoreEvent("GotoReview", "");
        TestSupport.idle(1000);
        // Success is seen only through the REVIEW_COMPLETED analytics event.
        assertTrue(events.contains(AdKeys.REVIEW_COMPLETED));
    }

    @Test
    public void failedReviewOpensTheStorePage() throws Exception {
        List<String> events = analytics();
        InAppReviewHelper helper = new InAppReviewHelper();
        Field manager = InAppReviewHelper.class.getDeclaredField("reviewManager");
        manager.setAccessible(true);
        // A ReviewManager whose requestReviewFlow always fails is put into a fresh helper, and
        // that helper into GooglePlayCoreMgr, so GotoReview takes its failure path.
        manager.set(helper, new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forException(new Exception("no Play Store"));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                return Tasks.forResult(null);
            }
        });
        GooglePlayCoreMgr.getInstance().reviewManager = helper;
        ExtraSdkManager.GooglePlayCoreEvent("GotoReview", "");
        TestSupport.idle(1000);

        // The failure path logs REVIEW_REQUEST_FAILED, then opens the store page and logs
        // STORE_OPEN_SUCCESS.
        assertTrue(events.contains(AdKeys.REVIEW_REQUEST_FAILED));
        assertTrue(events.contains(AdKeys.STORE_OPEN_SUCCESS));
        Intent started = null;
        // The loop keeps the last started activity, the store page, skipping any started before
        // it.
        for (Intent next; (next = shadowOf(game).getNextStartedActivity()) != null; ) {
            started = next;
        }
        assertEquals("https://play.google.com/store/apps/details?id=" + game.getPackageName(), started.getDataString());
    }

    @Test
    public void flexibleUpdateIsOfferedOnlyWhenPlayHasOneThenInstalled() throws Exception {
        // Debug builds ask Play's FakeAppUpdateManager, which starts with no update.
        NFDebug.SetDebug(true);
        // updateManager is cleared so the next appUpdate call builds a new helper.
        GooglePlayCoreMgr.getInstance().updateManager = null;
        ExtraSdkManager.GooglePlayCoreEvent("appUpdate", AdKeys.UPDATE_FLEXIBLE);
        TestSupport.idle(1000);
        Field managerField = AppUpdateHelper.class.getDeclaredField("appUpdateManager");
        managerField.setAccessible(true);
        // The helper's private appUpdateManager is read out so the fake can be driven by hand.
        FakeAppUpdateManager fake = (FakeAppUpdateManager) managerField.get(GooglePlayCoreMgr.getInstance().updateManager);
        assertFalse(fake.isConfirmationDialogVisible());

        // Once an update is available the same request shows the dialog; accepting, starting and
        // completing the download in that order ends with the install splash screen visible.
        fake.setUpdateAvailable(2);
        ExtraSdkManager.GooglePlayCoreEvent("appUpdate", AdKeys.UPDATE_FLEXIBLE);
        TestSupport.idle(1000);
        assertTrue(fake.isConfirmationDialogVisible());
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        fake.downloadCompletes();
        TestSupport.idle(1000);
        assertTrue(fake.isInstallSplashScreenVisible());
    }
}
