/*
 * Carries out Play Games achievement actions for the game and reports each outcome as a fastjson2
 * object with callBackName and a CallStatus code. Requests come in as org.json options; onEvent
 * dispatches them to unlock, increment, show or refresh, which call the lazily created
 * AchievementsClient. Their task listeners build the reply with result() and pass it to send().
 * Unlock and increment reply on success and failure alike, refresh replies only when given a
 * callback name, and show never replies and only logs its failures.
 */
package com.nf.google;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSONArray;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.nf.event.NFEvent;
import com.nf.util.debug.NFDebug;

import org.json.JSONException;
import org.json.JSONObject;

import callback.CallStatus;
import sdk.SdkManager;

/**
 * Wraps the Play Games achievements client: unlock, increment, the achievements screen and the
 * player's achievement list. Actions arrive as GPGames "Achievement" events (argument 0 the
 * sub-action, argument 1 its JSON options); results go to GPGameListener.onResult as JSON with
 * callBackName and status.
 */
public class Achievements {
    private static final String LOG_TAG = "nf_google_play_games";
    private final Activity mActivity;
    /**
     * Made by getAchievementsClient on first use and then reused for every call.
     */
    private AchievementsClient mAchievementsClient;

    protected Achievements(Activity activity) {
        mActivity = activity;
    }

    /** Created on first use, bound to the activity passed to the constructor. */
    private AchievementsClient getAchievementsClient() {
        if (mAchievementsClient == null)
            mAchievementsClient = PlayGames.getAchievementsClient(mActivity);
        return mAchievementsClient;
    }

    /**
     * Builds the common reply: status is the CALL_SUCCESS code when success is true, otherwise the
     * CALL_FAILED code, and achievementId is added only when not null.
     */
    private static com.alibaba.fastjson2.JSONObject result(boolean success, String callBackName, String achievementId) {
        com.alibaba.fastjson2.JSONObject json = new com.alibaba.fastjson2.JSONObject();
        json.put("callBackName", callBackName);
        json.put("status", (success ? CallStatus.CALL_SUCCESS : CallStatus.CALL_FAILED).getCode());
        if (achievementId != null) {
            json.put("achievementId", achievementId);
        }
        return json;
    }

    private static void send(com.alibaba.fastjson2.JSONObject json) {
        // Every reply reaches the game as a JSON string through the game listener of the
        // GoogleGamesMgr singleton.
        GoogleGamesMgr.getInstance().getGameListener().onResult(json.toJSONString());
    }

    /**
     * Reloads the player's achievements (called after sign-in). With no callback name the list is
     * only kept.
     */
    public void refresh() {
        // An empty callback name means the finished load sends nothing.
        refresh("");
    }

    protected void refresh(final String callBackName) {
        // false asks the client not to force a fresh load from the server.
        getAchievementsClient().load(false).addOnCompleteListener(task -> {
            com.alibaba.fastjson2.JSONObject json = result(task.isSuccessful(), callBackName, null);
            if (task.isSuccessful()) {
                // Each achievement's id, state and current steps are copied into plain JSON inside
                // the loop, because the buffer they come from is released right after it.
                AchievementBuffer buffer = task.getResult().get();
                JSONArray list = new JSONArray();
                for (int i = 0; i < buffer.getCount(); i++) {
                    Achievement achievement = buffer.get(i);
                    com.alibaba.fastjson2.JSONObject item = new com.alibaba.fastjson2.JSONObject();
                    item.put("achievementId", achievement.getAchievementId());
                    item.put("state", achievement.getState());
                    item.put("currentSteps", achievement.getCurrentSteps());
                    list.add(item);
                }
                buffer.release();
                json.put("achievements", list);
                NFDebug.LogD(LOG_TAG, "Achievements refresh count:", NFDebug.LogStr(list.size()));
            } else {
                NFDebug.LogW(LOG_TAG, "Achievements refresh failed " + task.getException());
            }
            // The status is set from the task even when nothing is sent; a failed load with a
            // callback name replies with status failed and no achievements key.
            if (!TextUtils.isEmpty(callBackName)) {
                send(json);
            }
        });
    }

    public void unlock(final String achievementId, final String callBackName) {
        NFDebug.LogD(LOG_TAG, "Achievements unlock ", achievementId);
        // The reply is sent on both outcomes and always names the achievement, so the game can
        // match it to its request.
        getAchievementsClient().unlockImmediate(achievementId).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                NFDebug.LogW(LOG_TAG, "Achievements unlock failed " + task.getException());
            }
            send(result(task.isSuccessful(), callBackName, achievementId));
        });
    }

    /** "unlocked" tells whether these steps completed the achievement. */
    public void increment(final String achievementId, int steps, final String callBackName) {
        getAchievementsClient().incrementImmediate(achievementId, steps).addOnCompleteListener(task -> {
            com.alibaba.fastjson2.JSONObject json = result(task.isSuccessful(), callBackName, achievementId);
            if (task.isSuccessful()) {
                // A null result counts as false, so unlocked is true only when the library
                // returned TRUE.
                json.put("unlocked", Boolean.TRUE.equals(task.getResult()));
            } else {
                NFDebug.LogW(LOG_TAG, "Achievements increment failed " + task.getException());
            }
            send(json);
        });
    }

    /** Opens the achievements screen with request code 9003. */
    public void show() {
        getAchievementsClient().getAchievementsIntent()
                .addOnSuccessListener(intent -> {
                    try {
                        // The activity service is flagged as showing a web view before the screen
                        // opens, and the screen starts from the service's current activity, not
                        // from mActivity.
                        SdkManager.getActivityService().setWebViewShowing(true);
                        SdkManager.getActivityService().getActivity().startActivityForResult(intent, 9003);
                    } catch (Exception e) {
                        NFDebug.LogE(LOG_TAG, e);
                    }
                })
                .addOnFailureListener(e -> NFDebug.LogE(LOG_TAG, "showAchievements error" + e));
    }

    /**
     * Argument 0 is the sub-action; argument 1 its JSON options (achievementId, steps_int,
     * callBackName). A missing key is logged and the action dropped.
     */
    public void onEvent(NFEvent event) {
        // Options arrive as org.json objects, while replies are built with fastjson2.
        JSONObject jObject;
        try {
            switch (event.getString(0)) {
                case "unlockAchievement":
                    jObject = (JSONObject) event.getObject(1);
                    // getString throws JSONException when achievementId is missing, which the
                    // catch below logs; optString gives "" for a missing callBackName, and that
                    // empty name is still sent in the reply.
                    unlock(jObject.getString("achievementId"), jObject.optString("callBackName"));
                    break;
                case "incrementAchievement":
                    jObject = (JSONObject) event.getObject(1);
                    // steps_int must be present and numeric or the JSONException skips the call;
                    // with {"achievementId":"a","steps_int":2} the achievement is incremented by
                    // 2.
                    increment(jObject.getString("achievementId"), jObject.getInt("steps_int"), jObject.optString("callBackName"));
                    break;
                case "showAchievements":
                    show();
                    break;
                case "loadAchievements":
                    jObject = (JSONObject) event.getObject(1);
                    // Options may be null here; the load then runs with no reply.
                    refresh(jObject != null ? jObject.optString("callBackName") : "");
                    break;
                // Unknown sub-actions are ignored without a log.
                default:
                    break;
            }
        } catch (JSONException e) {
            NFDebug.LogE(LOG_TAG, e);
        }
    }
}
