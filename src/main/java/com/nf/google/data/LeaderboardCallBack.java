/*
 * Turns the outcome of leaderboard and player-icon requests into JSON replies for the game. Each
 * public handler starts from result(), which sets callBackName and the CALL_SUCCESS or CALL_FAILED
 * code, then adds its own fields only when it has data. The finished string goes to the
 * GoogleGamesMgr game listener through send(). Scores are flattened by scoreJson into rank, raw
 * score, display score and holder name.
 */
package com.nf.google.data;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.nf.google.GoogleGamesMgr;

import callback.CallStatus;

/**
 * Leaderboard results for the caller's named callback: each is JSON with callBackName and status
 * (CallStatus code), passed to GPGameListener.onResult. A failure carries no data.
 */
public class LeaderboardCallBack {

    private static JSONObject result(boolean success, String callBackName) {
        JSONObject json = new JSONObject();
        json.put("callBackName", callBackName);
        json.put("status", (success ? CallStatus.CALL_SUCCESS : CallStatus.CALL_FAILED).getCode());
        return json;
    }

    /**
     * rawScore is the numeric value and displayScore the formatted text; both are kept so the game
     * can sort by one and show the other.
     */
    private static JSONObject scoreJson(LeaderboardScore score) {
        JSONObject json = new JSONObject();
        json.put("rank", score.getRank());
        json.put("rawScore", score.getRawScore());
        json.put("displayScore", score.getDisplayScore());
        json.put("displayName", score.getScoreHolderDisplayName());
        return json;
    }

    private static void send(JSONObject json) {
        GoogleGamesMgr.getInstance().getGameListener().onResult(json.toJSONString());
    }

    /** photoIcon is the Base64 PNG of the player's icon, or "" on failure. */
    public static void loadPlayerIconSuccessHandler(boolean success, String playerId, String photoIcon, String callBackName) {
        JSONObject json = result(success, callBackName);
        // playerId and photoIcon are added on failure too, so this reply always carries both keys.
        json.put("playerId", playerId);
        json.put("photoIcon", photoIcon);
        send(json);
    }

    /** "score" is absent when the player has no score on the leaderboard. */
    public static void loadCurrentPlayerScoreSuccessHandler(boolean success, AnnotatedData<LeaderboardScore> data, String callBackName) {
        JSONObject json = result(success, callBackName);
        // A null wrapper, as after a failed request, also leaves score out, so the reply holds
        // only callBackName and status.
        if (data != null && data.get() != null) {
            json.put("score", scoreJson(data.get()));
        }
        send(json);
    }

    /** Top and player-centred scores: "scores" in rank order. */
    public static void loadPlayerCenteredScoresCallBack(boolean success, AnnotatedData<LeaderboardsClient.LeaderboardScores> data, String callBackName) {
        JSONObject json = result(success, callBackName);
        if (data != null && data.get() != null) {
            JSONArray scores = new JSONArray();
            // Scores are copied in the buffer's order, each through scoreJson; with no data the
            // scores key is left out entirely.
            for (int i = 0; i < data.get().getScores().getCount(); i++) {
                scores.add(scoreJson(data.get().getScores().get(i)));
            }
            json.put("scores", scores);
        }
        send(json);
    }

    public static void SubmitScoreImmediateCallBack(boolean success, ScoreSubmissionData data, String callBackName) {
        JSONObject json = result(success, callBackName);
        // Without submission data the reply has only callBackName and status.
        if (data != null) {
            json.put("leaderboardId", data.getLeaderboardId());
            json.put("playerId", data.getPlayerId());
        }
        send(json);
    }
}
