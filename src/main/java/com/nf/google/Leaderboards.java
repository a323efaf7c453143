/*
 * Wraps the Play Games leaderboards client. Each load method turns string-coded time span and
 * collection names into LeaderboardVariant constants, sends the asynchronous request, and passes
 * the result or failure to a static LeaderboardCallBack method together with the caller's
 * callbackName. The show methods fetch a leaderboard UI intent and launch it from the SDK's
 * current activity. showLeaderboard and submitScore also post success or failure actions on the
 * Firebase event channel. The client is created lazily and then reused, and a separate map holds
 * per-player icon URIs written by addPlayerUri and read by getPlayerIconUri.
 */
package com.nf.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.nf.google.data.LeaderboardCallBack;
import com.nf.google.data.PlayerUriData;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;

import java.util.HashMap;

import ph.EventNames;

import sdk.SdkManager;

import util.StringUtil;

import event.EventChannel;

public class Leaderboards
{
    /**
     * Used only to create the leaderboards client and in the null check in showLeaderboards; the
     * intents themselves are launched from the activity returned by SdkManager's activity service.
     */
    private final Activity mActivity;

    protected Leaderboards(Activity activity)
    {
        mActivity = activity;

        // Created here so that addPlayerUri and getPlayerIconUri can use the map without a null
        // check.
        mPlayerUriDatas = new HashMap<>();
    }

    @SuppressLint("VisibleForTests")
    private int convertCollection(String collection) {
        // Requires an exact string match; any other value throws a RuntimeException inside the
        // calling load method before any request is sent, so that call never reaches
        // LeaderboardCallBack.
        if(StringUtil.isEqual("CollectionType.COLLECTION_PUBLIC", collection))
        {
            return LeaderboardVariant.COLLECTION_PUBLIC;
        }

        if(StringUtil.isEqual("CollectionType.COLLECTION_FRIENDS", collection))
        {
            return LeaderboardVariant.COLLECTION_FRIENDS;
        }

        throw new RuntimeException("Unknown time span...");
    }

    @SuppressLint("VisibleForTests")
    private int convertTimeSpan(String timespan) {
        // A null timespan makes the string switch throw NullPointerException, and an unmatched
        // value throws RuntimeException. The leaderboards client has already been obtained by
        // then, because the receiver is evaluated before the arguments.
        switch (timespan)
        {
            case "TimeSpan.TIME_SPAN_ALL_TIME":
                return LeaderboardVariant.TIME_SPAN_ALL_TIME;
            case "TimeSpan.TIME_SPAN_WEEKLY":
                return LeaderboardVariant.TIME_SPAN_WEEKLY;
            case "TimeSpan.TIME_SPAN_DAILY":
                return LeaderboardVariant.TIME_SPAN_DAILY;
        }

        throw new RuntimeException("Unknown time span...");
    }

    /**
     * Null until getLeaderboardsClient first runs; all leaderboard calls then share this one
     * instance.
     */
    LeaderboardsClient mLeaderboardsClient;

    private LeaderboardsClient getLeaderboardsClient() {
        if(mLeaderboardsClient == null)
            mLeaderboardsClient = PlayGames.getLeaderboardsClient(mActivity);

        return mLeaderboardsClient;
    }

    /**
     * Fetches the signed-in player's own score. The success listener reports true with the
     * AnnotatedData, and the failure listener logs the error and reports false with null data, so
     * each request that gets past conversion produces exactly one callback under callbackName.
     */
    protected void loadCurrentPlayerScore(String leaderboardId, String timespan, String collection, String callbackName) {
        getLeaderboardsClient().loadCurrentPlayerLeaderboardScore(leaderboardId, convertTimeSpan(timespan), convertCollection(collection))
                .addOnSuccessListener(loadCurrentPlayerScoreSuccessHandler(callbackName))
                .addOnFailureListener(e -> {
                    NFDebug.LogE("nf_google_play_games", "Could not fetch leaderboard player centered (retrieve failure)" + e);
                    loadCurrentPlayerScoreFailHandler(callbackName);
                });
    }

    /**
     * The failure path reuses the success-named callback, with the false flag and null data
     * marking the failure.
     */
    private void loadCurrentPlayerScoreFailHandler(String callbackName) {
        LeaderboardCallBack.loadCurrentPlayerScoreSuccessHandler(false, null, callbackName);
    }

    @SuppressLint("VisibleForTests")
    private OnSuccessListener<AnnotatedData<LeaderboardScore>> loadCurrentPlayerScoreSuccessHandler(String callbackName) {
        return (data) -> {
            LeaderboardCallBack.loadCurrentPlayerScoreSuccessHandler(true, data, callbackName);
        };
    }

    protected void loadPlayerCenteredScores(String leaderboardId, String timeSpan, String collection,
                                            int maxResults, boolean forceReload, String callbackName) {
        // maxResults and forceReload are passed unchanged to the client, which applies its own
        // limits and cache rules.
        getLeaderboardsClient().loadPlayerCenteredScores(leaderboardId, convertTimeSpan(timeSpan), convertCollection(collection), maxResults, forceReload)
                .addOnSuccessListener(loadPlayerCenteredScoresSuccessHandler(callbackName))
                .addOnFailureListener(e -> {
                    NFDebug.LogE("nf_google_play_games", "Could not fetch leaderboard player centered (retrieve failure)" + e);
                    loadPlayerCenteredScoresFailHandler(callbackName);
                });
    }

    private void loadPlayerCenteredScoresFailHandler(String callbackName) {
        LeaderboardCallBack.loadPlayerCenteredScoresCallBack(false, null, callbackName);
    }

    private OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>> loadPlayerCenteredScoresSuccessHandler(String callbackName) {
        return (data) -> {
            LeaderboardCallBack.loadPlayerCenteredScoresCallBack(true, data, callbackName);
        };
    }

    protected void loadTopScores(String leaderboardId, String timeSpan, String collection,
                                 int maxResults, boolean forceReload, String callbackName) {
        // Both outcomes are reported through loadPlayerCenteredScoresCallBack, so the receiver can
        // tell top-score results apart from player-centered ones only by callbackName.
        getLeaderboardsClient().loadTopScores(leaderboardId, convertTimeSpan(timeSpan), convertCollection(collection), maxResults, forceReload)
                .addOnSuccessListener(loadTopScoresSuccessHandler(callbackName))
                .addOnFailureListener(e -> {
                    NFDebug.LogE("nf_google_play_games", "Could not fetch leaderboard top scores (retrieve failure)" + e);
                    loadTopScoresFailHandler(callbackName);
                });
    }

    private void loadTopScoresFailHandler(String callbackName) {
        LeaderboardCallBack.loadPlayerCenteredScoresCallBack(false, null, callbackName);
    }

    private OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>> loadTopScoresSuccessHandler(String callbackName) {
        return (data) -> {
            LeaderboardCallBack.loadPlayerCenteredScoresCallBack(true, data, callbackName);
        };
    }

    /**
     * Launches the overview of all leaderboards with request code 9005. A failure to fetch the
     * intent is only logged, and no event is posted.
     */
    protected void showAllLeaderboards()
    {
        getLeaderboardsClient().getAllLeaderboardsIntent()
                .addOnSuccessListener(
                        new OnSuccessListener<Intent>()
                        {
                            @Override
                            public void onSuccess(Intent intent)
                            {
                                try
                                {
                                    // The web-view flag is set before the activity starts. If
                                    // anything in this block throws, the exception is caught and
                                    // logged, so it does not escape the task listener.
                                    SdkManager.getActivityService().setWebViewShowing(true);
                                    SdkManager.getActivityService().getActivity().startActivityForResult(intent, 9005);
                                }
                                catch (Exception e)
                                {
                                    NFDebug.LogE("nf_google_play_games", e);
                                }
                            }
                        }
                )
                .addOnFailureListener(
                        (e) -> {
                            NFDebug.LogE("nf_google_play_games", "showAllLeaderboards error" + e);
                        }
                );
    }

    protected void showLeaderboard(String leaderboardId)
    {
        // Uses request code 9004. SHOW_LEADERBOARD_SUCCESS is posted only after
        // startActivityForResult returns; if the launch throws, the catch logs it and no event is
        // sent at all.
        getLeaderboardsClient().getLeaderboardIntent(leaderboardId)
                .addOnSuccessListener(
                        new OnSuccessListener<Intent>()
                        {
                            @Override
                            public void onSuccess(Intent intent)
                            {
                                try
                                {
                                    SdkManager.getActivityService().setWebViewShowing(true);
                                    SdkManager.getActivityService().getActivity().startActivityForResult(intent, 9004);

                                    NFBundle bundle = NFBundle.obtainWith(
                                            EventNames.KEY_ACTION,
                                            EventNames.SHOW_LEADERBOARD_SUCCESS
                                    );
                                    SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, EventNames.EVENT_PLAY_GAMES, bundle);
                                }
                                catch (Exception e)
                                {
                                    NFDebug.LogE("nf_google_play_games", e);
                                }
                            }
                        }
                )
                .addOnFailureListener(
                        new OnFailureListener()
                        {
                            @Override
                            public void onFailure(Exception e)
                            {
                                NFDebug.LogE("nf_google_play_games", e);

                                NFBundle bundle = NFBundle.obtainWith(
                                        EventNames.KEY_ACTION,
                                        EventNames.SHOW_LEADERBOARD_FAILED
                                );
                                // Failure to obtain the intent is both logged and reported as
                                // SHOW_LEADERBOARD_FAILED.
                                SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, EventNames.EVENT_PLAY_GAMES, bundle);
                            }
                        }
                );
    }

    protected void showLeaderboards(String leaderboardId)
    {
        // The && short-circuits, so ensureSignedIn is always called first and mActivity is checked
        // only when it returns true. This variant has no failure listener, no try block and no
        // event.
        if(GoogleGamesMgr.getInstance().ensureSignedIn() && mActivity != null) {
            getLeaderboardsClient().getLeaderboardIntent(leaderboardId)
                    .addOnSuccessListener((intent) -> {
                        SdkManager.getActivityService().setWebViewShowing(true);
                        SdkManager.getActivityService().getActivity().startActivityForResult(intent, 9004);
                    });
        }
    }

    /**
     * Keyed by player ID. A key may map to null, and both methods below treat that the same as a
     * missing entry.
     */
    HashMap<String, PlayerUriData> mPlayerUriDatas;

    /**
     * There are three cases: a missing key gets a new PlayerUriData, a key mapped to null has its
     * value swapped for a new one, and an existing object is reused. In every case only
     * scoreHolderIconImageUri is overwritten, so calling this twice for "p1" with uriA and then
     * uriB leaves one entry holding uriB.
     */
    public void addPlayerUri(String playerId, Uri uri){
        PlayerUriData playerUriData ;
        if(mPlayerUriDatas.containsKey(playerId)){
            playerUriData = mPlayerUriDatas.get(playerId);
            if(playerUriData == null){
                playerUriData = new PlayerUriData();

                // Map.replace exists only from API 24 (N); on older devices, remove followed by
                // put leaves the same mapping.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    mPlayerUriDatas.replace(playerId, playerUriData);
                else {
                    mPlayerUriDatas.remove(playerId);
                    mPlayerUriDatas.put(playerId, playerUriData);
                }
            }
        }
        else{
            playerUriData = new PlayerUriData();
            mPlayerUriDatas.put(playerId, playerUriData);
        }
        playerUriData.scoreHolderIconImageUri = uri;
    }

    /**
     * Returns null for an unknown ID or a null entry; otherwise returns whatever URI was last
     * stored, which may itself be null.
     */
    public Uri getPlayerIconUri(String playerId){
        if(!mPlayerUriDatas.containsKey(playerId)){
            return null;
        }
        PlayerUriData playerUriData = mPlayerUriDatas.get(playerId);
        if(playerUriData == null)
            return null;

        return playerUriData.scoreHolderIconImageUri;
    }

    protected void submitScore(String leaderboardId, long score, String callbackName)
    {
        NFDebug.LogD("nf_google_play_games", "Submitting leaderboard, id: " + leaderboardId + "; score: " + score);

        // submitScoreImmediate sends the score right away. On success LeaderboardCallBack receives
        // the submission data before SUBMIT_SCORE_SUCCESS is posted; on failure a warning is
        // logged, the callback gets false and null, and then SUBMIT_SCORE_FAILED is posted.
        getLeaderboardsClient().submitScoreImmediate(leaderboardId, score)
                .addOnSuccessListener(
                    (data) -> {
                        LeaderboardCallBack.SubmitScoreImmediateCallBack(true, data, callbackName);
                        NFBundle bundle = NFBundle.obtainWith(
                                EventNames.KEY_ACTION,
                                EventNames.SUBMIT_SCORE_SUCCESS
                        );
                        SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, EventNames.EVENT_PLAY_GAMES, bundle);
                    }
                )
                .addOnFailureListener(
                        (e) -> {
                            NFDebug.LogW("nf_google_play_games", "Could not submit leaderboard=" + e);

                            LeaderboardCallBack.SubmitScoreImmediateCallBack(false, null, callbackName);

                            NFBundle bundle = NFBundle.obtainWith(
                                    EventNames.KEY_ACTION,
                                    EventNames.SUBMIT_SCORE_FAILED
                            );
                            SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, EventNames.EVENT_PLAY_GAMES, bundle);
                        }
                );
    }
}
