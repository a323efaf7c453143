/*
 * Bridges Play Games features (sign-in, saved games, leaderboards and achievements) to the game's
 * event bus as a lazily created singleton adapter registered with SdkManager's adapter manager.
 * init2 stores the GPGameListener and calls setupModules, which subscribes to the GPGames channel
 * and builds the login helper plus whichever optional helpers were requested, all bound to the
 * current activity. onEvent then dispatches by action name: login and logout go straight to the
 * login helper, while score, saved-game and leaderboard actions first check sign-in and that their
 * helper exists. Optional helpers stay null when not requested, so calls into them are guarded,
 * and results go back to the game through named callbacks.
 */
package com.nf.google;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.common.images.ImageManager;
import com.nf.adapter.AdapterBase;
import com.nf.event.NFEvent;
import com.nf.google.data.LeaderboardCallBack;
import com.nf.jni.JniBase;
import com.nf.util.debug.NFDebug;

import org.json.JSONException;
import org.json.JSONObject;

import event.EventChannel;
import gb.EventListener;

import sdk.SdkManager;

import imaging.BitmapUtils;

import listener.GPGameListener;

/**
 * The type Google games mgr.
 */
public class GoogleGamesMgr extends AdapterBase implements EventListener {
    /**
     * Used both as the log tag and as the key under which the singleton is registered with the
     * adapter manager.
     */
    private static final String LOG_TAG = "nf_google_play_games";
    /**
     * Created by the first getInstance call; nothing here resets it.
     */
    private static GoogleGamesMgr instance = null;
    /**
     * 游戏登陆,登出
     */
    private LoginGame loginGame;
    /**
     * 成就
     *
     */
    private Achievements achievements;
    /**
     * 保存用户数据到云端
     */
    private SaveGame saveGame;
    /**
     * 排行榜
     */
    private Leaderboards leaderboards;
    /**
     * The Game listener. 监听
     */
    protected GPGameListener gameListener;

    /**
     * Instantiates a new Google games mgr.
     */
    public GoogleGamesMgr() {
        // Passes the tag and the BuildConfig class name to AdapterBase's version logging.
        logVersionName(LOG_TAG, "com.nf.google.play.games.BuildConfig");
    }

    /**
     * Init 2.
     *
     * @param listener             the listener
     * @param addSavedGames        the add saved games
     * @param addLeaderboards      the add leaderboards
     * @param addAchievements the add achievements
     */
    public static void init2(GPGameListener listener, boolean addSavedGames, boolean addLeaderboards, boolean addAchievements) {
        // The listener is set first, so anything setupModules triggers that calls getGameListener
        // does not hit its RuntimeException.
        GoogleGamesMgr.getInstance().setGameListener(listener);
        // Calling init2 again builds a new login helper and calls subscribe again; the flags only
        // add helpers and never clear ones built earlier.
        GoogleGamesMgr.getInstance().setupModules(addSavedGames, addLeaderboards, addAchievements);
    }

    /**
     * Singleton
     *
     * @return the instance
     */
    public static GoogleGamesMgr getInstance() {
        // The first call builds the instance and registers it with SdkManager's adapter manager
        // under LOG_TAG; later calls return the same object.
        if (instance == null) {
            instance = new GoogleGamesMgr();
            SdkManager.getAdapterManager().addAdapters(LOG_TAG, instance);
        }
        return instance;
    }

    /**
     * Set game listener.
     *
     * @param gameListener the game listener
     */
    public void setGameListener(GPGameListener gameListener) {
        this.gameListener = gameListener;
    }

    /**
     * Ensure signed in boolean.
     *
     * @return true 已经登陆（signInIfNotAlready 返回 false）
     */
    public boolean ensureSignedIn() {
        // signInIfNotAlready returns false once the player is signed in, so this is true only
        // then; on false, callers drop the request instead of waiting for sign-in to finish.
        return !this.loginGame.signInIfNotAlready();
    }

    /**
     * Handle leaderboard event.
     *
     * @param event the event
     */
    private void handleLeaderboardEvent(NFEvent event) {
        // ensureSignedIn is evaluated before the null check, so the sign-in attempt happens even
        // when leaderboards were not set up.
        if (!ensureSignedIn() || this.leaderboards == null) {
            return;
        }
        JSONObject jObject;
        // Index 0 of the event holds the action name and index 1 its argument: a leaderboard id
        // string for showLeaderboard and a JSONObject for the others.
        switch (event.getString(0)) {
            case "showAllLeaderboards":
                this.leaderboards.showAllLeaderboards();
                break;
            case "showLeaderboard":
                this.leaderboards.showLeaderboard(event.getString(1));
                break;
            case "getLeaderboardPlayIcon":
                try {
                    // The payload must be a JSONObject with playerId and callBackName; a missing
                    // key is logged and no icon callback is sent.
                    jObject = (JSONObject) event.getObject(1);
                    this.loadPlayerIcon(jObject.getString("playerId"), jObject.getString("callBackName"));
                    return;
                } catch (JSONException e) {
                    NFDebug.LogE(LOG_TAG, e);
                    return;
                }

            case "loadTopScores":
                try {
                    jObject = (JSONObject) event.getObject(1);
                    // The id is not sent directly: the JNI delegate maps type_int to a leaderboard
                    // id.
                    String leaderboardId = JniBase.getDelegate().getLeaderBoardId(jObject.getInt("type_int"));
                    String timeSpan = jObject.getString("timeSpan");
                    String collection = jObject.getString("collection");
                    int maxResults = jObject.getInt("maxResults_int");
                    // maxResults is capped at 25, so a request for 40 becomes 25 and one for 10
                    // stays 10; keys ending in _int and _boolean are read with the matching typed
                    // getters.
                    this.loadTopScores(leaderboardId, timeSpan, collection, maxResults < 25 ? maxResults : 25, jObject.getBoolean("forceReload_boolean"), jObject.getString("callBackName"));
                    return;
                } catch (JSONException e) {
                    NFDebug.LogE(LOG_TAG, e);
                    return;
                }
            case "loadCurrentPlayerScore":
                try {
                    jObject = (JSONObject) event.getObject(1);
                    // Maps type_int to an id in the same way as loadTopScores, but takes no result
                    // count or reload flag.
                    this.loadCurrentPlayerScore(JniBase.getDelegate().getLeaderBoardId(jObject.getInt("type_int")), jObject.getString("timeSpan"), jObject.getString("collection"), jObject.getString("callBackName"));
                    return;
                } catch (JSONException e) {
                    NFDebug.LogE(LOG_TAG, e);
                    return;
                }

            case "loadPlayerCenteredScores":
                try {
                    jObject = (JSONObject) event.getObject(1);
                    String leaderboardId = JniBase.getDelegate().getLeaderBoardId(jObject.getInt("type_int"));
                    String timeSpan = jObject.getString("timeSpan");
                    String collection = jObject.getString("collection");
                    int maxResults = jObject.getInt("maxResults_int");
                    // Capped at 25 in the same way as loadTopScores.
                    this.loadPlayerCenteredScores(leaderboardId, timeSpan, collection, maxResults < 25 ? maxResults : 25, jObject.getBoolean("forceReload_boolean"), jObject.getString("callBackName"));
                    return;
                } catch (JSONException e) {
                    NFDebug.LogE(LOG_TAG, e);
                    return;
                }

            // Unknown action names are ignored without logging.
            default:
                return;
        }
    }

    /**
     * Handle saved games event.
     *
     * @param nfEvent the nf event
     */
    private void handleSavedGamesEvent(NFEvent nfEvent) {
        // Requires both sign-in and an existing save helper; otherwise the event is dropped with
        // no callback to the game.
        if (this.ensureSignedIn() && this.saveGame != null) {
            String action = nfEvent.getString(0);
            JSONObject jObject;
            switch (action) {
                case "LoadSnapshot":
                    jObject = (JSONObject) nfEvent.getObject(1);
                    try {
                        String saveName = jObject.getString("saveName");
                        // An empty saveName selects the player-id based load instead of a named
                        // snapshot.
                        if (TextUtils.isEmpty(saveName)) {
                            this.saveGame.loadSnapshotByPlayerId();
                        } else {
                            this.saveGame.loadSnapshot(saveName);
                        }
                    } catch (JSONException e) {
                        NFDebug.LogE(LOG_TAG, e);
                    }
                    break;
                case "ShowSavedGamesUI":
                    this.saveGame.showSavedGamesUI();
                    break;
                case "WriteSnapshot":
                    // Both callBackName and saveData must be present; a missing one is logged and
                    // nothing is written.
                    jObject = (JSONObject) nfEvent.getObject(1);
                    try {
                        String callBackName = jObject.getString("callBackName");
                        String saveData = jObject.getString("saveData");
                        this.saveGame.writeSnapshot(saveData, callBackName);
                    } catch (JSONException e) {
                        NFDebug.LogE(LOG_TAG, e);
                    }
                    break;
                case "ResolvedSnapshot":
                    jObject = (JSONObject) nfEvent.getObject(1);
                    try {
                        String callBackName = jObject.getString("callBackName");
                        // Reads the conflict flag with its _boolean suffix, following the same key
                        // naming as the leaderboard payloads; a missing key is logged and nothing
                        // is resolved.
                        boolean isSaveConflict = jObject.getBoolean("isSaveConflict_boolean");
                        this.saveGame.resolvedSnapshot(isSaveConflict, callBackName);
                    } catch (JSONException e) {
                        NFDebug.LogE(LOG_TAG, e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Submit score.
     *
     * @param leaderboardId the leaderboard id
     * @param score         the score
     * @param callbackName  the callback name
     */
    protected void submitScore(String leaderboardId, long score, String callbackName) {
        // This wrapper and the ones below forward only when leaderboards were requested in
        // setupModules; otherwise the call does nothing and sends no callback.
        if (this.leaderboards != null) {
            this.leaderboards.submitScore(leaderboardId, score, callbackName);
        }
    }

    /**
     * Load top scores.
     *
     * @param leaderboardId   the leaderboard id
     * @param timeSpan        the time span
     * @param collection      the collection
     * @param maxResults      the max results
     * @param forceReload     the force reload
     * @param callbackName    the callback name
     */
    protected void loadTopScores(String leaderboardId, String timeSpan, String collection, int maxResults, boolean forceReload, String callbackName) {
        if (this.leaderboards != null) {
            this.leaderboards.loadTopScores(leaderboardId, timeSpan, collection, maxResults, forceReload, callbackName);
        }
    }

    /**
     * Load current player score.
     *
     * @param leaderboardId     the leaderboard id
     * @param timeSpan          the time span
     * @param collection        the collection
     * @param callbackName      the callback name
     */
    protected void loadCurrentPlayerScore(String leaderboardId, String timeSpan, String collection, String callbackName) {
        if (this.leaderboards != null) {
            this.leaderboards.loadCurrentPlayerScore(leaderboardId, timeSpan, collection, callbackName);
        }
    }

    /**
     * Load player centered scores.
     *
     * @param leaderboardId     the leaderboard id
     * @param timeSpan          the time span
     * @param collection        the collection
     * @param maxResults        the max results
     * @param forceReload       the force reload
     * @param callbackName      the callback name
     */
    protected void loadPlayerCenteredScores(String leaderboardId, String timeSpan, String collection, int maxResults, boolean forceReload, String callbackName) {
        if (this.leaderboards != null) {
            this.leaderboards.loadPlayerCenteredScores(leaderboardId, timeSpan, collection, maxResults, forceReload, callbackName);
        }
    }

    /**
     * Gets game listener.
     *
     * @return the game listener
     * @throws RuntimeException the runtime exception
     */
    public GPGameListener getGameListener() throws RuntimeException {
        // Throws instead of returning null, so a missing init2 call shows up the first time the
        // listener is used.
        if (this.gameListener == null) {
            throw new RuntimeException("Please set GPGameListener!!");
        } else {
            return this.gameListener;
        }
    }

    /**
     * Add player uri.
     *
     * @param playerId the player id
     * @param uri      the uri
     */
    public void addPlayerUri(String playerId, Uri uri) {
        // Ignored when leaderboards were not set up, in which case getPlayerIconUri returns null
        // for every player.
        if (this.leaderboards != null) {
            this.leaderboards.addPlayerUri(playerId, uri);
        }
    }

    /**
     * Gets player icon uri.
     *
     * @param playerId the player id
     * @return the player icon uri
     */
    public Uri getPlayerIconUri(String playerId) {
        return this.leaderboards != null ? this.leaderboards.getPlayerIconUri(playerId) : null;
    }

    /**
     * Load player icon.
     *
     * @param playerId     the player id
     * @param callbackName the callback name
     */
    public void loadPlayerIcon(final String playerId, final String callbackName) {
        // A null uri, for example when leaderboards were not set up, reports failure with an empty
        // icon string.
        final Uri iconUri = this.getPlayerIconUri(playerId);
        if (null == iconUri) {
            LeaderboardCallBack.loadPlayerIconSuccessHandler(false, playerId, "", callbackName);
            return;
        } else {
            // Without an activity there is no UI thread to start the image load on, so failure is
            // reported at once.
            final Activity activity = getActivity();
            if (null == activity) {
                NFDebug.LogE(LOG_TAG, "loadPlayerIcon activity is null");
                LeaderboardCallBack.loadPlayerIconSuccessHandler(false, playerId, "", callbackName);
                return;
            } else {
                // The ImageManager load is started on the UI thread, and the listener reports back
                // later, when the load finishes.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageManager mgr = ImageManager.create(activity.getApplicationContext());
                        mgr.loadImage(new ImageManager.OnImageLoadedListener() {
                            @Override
                            public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
                                // isRequestedDrawable is false when the drawable is not the
                                // requested image, so that case also counts as failure.
                                if (isRequestedDrawable && drawable != null) {
                                    // icon 转为 Base64 字符串回传
                                    byte[] buffer = BitmapUtils.toBytes(((BitmapDrawable) drawable).getBitmap(), false);
                                    // Base64.DEFAULT inserts line breaks every 76 characters, so
                                    // the callback receives a multi-line string.
                                    String photoIcon = Base64.encodeToString(buffer, Base64.DEFAULT);
                                    LeaderboardCallBack.loadPlayerIconSuccessHandler(true, playerId, photoIcon, callbackName);
                                } else {
                                    LeaderboardCallBack.loadPlayerIconSuccessHandler(false, playerId, "", callbackName);
                                }
                            }
                        }, iconUri);
                    }
                });

            }
        }
    }

    /**
     * Gets player id.
     *
     * @return the player id
     */
    public String getPlayerId() {
        // Requires setupModules to have run, since loginGame is built only there.
        return this.loginGame.GetPlayerId();
    }

    /**
     * On snapshot changed.
     *
     * @param playerId the player id
     */
    public void onSnapshotChanged(String playerId) {
        // Forwarded only when saved games were requested.
        if (this.saveGame != null) {
            this.saveGame.changedPlayerSnapshot(playerId);
        }
    }

    /**
     * Load snapshot for player.
     *
     * @param playerId    the player id
     * @param forceReload the force reload
     */
    public void loadSnapshotForPlayer(String playerId, boolean forceReload) {
        if (this.saveGame != null) {
            this.saveGame.loadPlayerSnapshot(playerId, forceReload);
        }
    }

    /**
     * Refresh achievements.
     */
    public void refreshAchievements() {
        if (this.achievements != null) {
            this.achievements.refresh();
        }
    }

    /**
     * Sets up modules.
     *
     * @param addSaveGame     the add save game
     * @param addLeaderboards the add leaderboards
     * @param addAchievements the add achievements
     */
    protected void setupModules(boolean addSaveGame, boolean addLeaderboards, boolean addAchievements) {
        // Subscribes before the helpers exist; each helper is bound to the activity current at
        // this moment and is not rebuilt when the activity changes.
        SdkManager.getEventBus().subscribe(EventChannel.GPGames, this);
        this.loginGame = new LoginGame(this.getActivity());
        // Only the login and save helpers get an init call; leaderboards and achievements are used
        // as constructed.
        this.loginGame.init();
        if (addSaveGame) {
            this.saveGame = new SaveGame(this.getActivity());
            this.saveGame.init();
        }

        if (addLeaderboards) {
            this.leaderboards = new Leaderboards(this.getActivity());
        }

        if (addAchievements) {
            this.achievements = new Achievements(this.getActivity());
        }

    }

    @Override
    public void onResume() {
        // loginGame is null until setupModules runs, hence the check.
        if (this.loginGame != null) {
            this.loginGame.onResume();
        }
    }

    /**
     * Is signed in boolean.
     *
     * @return the boolean
     */
    public boolean isSignedIn() {
        return this.loginGame.isSignedIn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The web-view flag is cleared on every activity result, before and regardless of the
        // save-game handling.
        SdkManager.getActivityService().setWebViewShowing(false);
        if (this.saveGame != null) {
            // Every result is forwarded to the save helper unfiltered.
            this.saveGame.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onEvent(NFEvent nfEvent) {
        // Dispatch uses the event's action name; positional payloads are read by the specific
        // handlers.
        switch (nfEvent.mEventAction) {
            case "Login":
                // Starts the main sign-in flow only when the player is not already signed in.
                if (!this.isSignedIn() && this.loginGame != null) {
                    this.loginGame.signInToMain();
                }
                break;
            case "Logout":
                if (this.loginGame != null) {
                    this.loginGame.signOut();
                }
                break;
            case "SubmitScore":
                // The payload is positional, with the leaderboard id at 0, the score as a long at
                // 1 and the callback name at 2; unlike the leaderboard events, the id is used
                // directly and not mapped from a type.
                if (this.ensureSignedIn()) {
                    String leaderboardId = nfEvent.getString(0);
                    long score = nfEvent.getLong(1);
                    String callbackName = nfEvent.getString(2);
                    this.submitScore(leaderboardId, score, callbackName);
                }
                break;
            case "GPSavedGames":
                this.handleSavedGamesEvent(nfEvent);
                break;
            case "LeaderboardScores":
                this.handleLeaderboardEvent(nfEvent);
                break;
            case "Achievement":
                // The whole event is passed to the achievements helper.
                if (this.achievements != null) {
                    this.achievements.onEvent(nfEvent);
                }
                break;
            default:
                break;
        }

    }
}
