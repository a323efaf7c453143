package sdk;

import android.app.Activity;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.nf.google.GoogleGamesMgr;
import com.nf.google.GooglePlayCoreMgr;
import com.nf.service.UnitySendMessage;
import com.nf.util.debug.NFDebug;

import org.json.JSONException;

import event.EventChannel;
import listener.GPGameListener;
import util.StringUtil;

/**
 * Starts the modules that nothing else starts (Play Games with saved games, leaderboards and
 * achievements; Play Core), and is Unity's bridge to their events.
 */
public class ExtraSdkManager {
    private static final String UNITY_OBJECT = "Platform";
    private static final ExtraSdkManager instance = new ExtraSdkManager();

    /**
     * Play Games results to Unity: sign-in as "LoginData", snapshots as "SnapshotLoaded" /
     * "SnapshotsLoaded", every other result to the method its callBackName names.
     */
    private final GPGameListener gameListener = new GPGameListener() {
        @Override
        public void onLoginResult(String data) {
            UnitySendMessage.LoginData(data);
        }

        @Override
        public void onSnapshotLoaded(String data) {
            UnitySendMessage.sendMessage(UNITY_OBJECT, "SnapshotLoaded", data);
        }

        @Override
        public void onSnapshotsLoaded(String data) {
            UnitySendMessage.sendMessage(UNITY_OBJECT, "SnapshotsLoaded", data);
        }

        @Override
        public void onResult(String data) {
            JSONObject json = JSON.parseObject(data);
            String method = json != null ? json.getString("callBackName") : null;
            UnitySendMessage.sendMessage(UNITY_OBJECT, StringUtil.isEmpty(method) ? "GPGamesResult" : method, data);
        }
    };

    public static ExtraSdkManager getInstance() {
        return instance;
    }

    /**
     * Called from the game activity's onCreate, once the SDK has the activity.
     */
    public void Init(Activity activity) {
        NFDebug.LogD("nf_common", "ExtraSdkManager Init");
        GoogleGamesMgr.init2(gameListener, true, true, true);
        GooglePlayCoreMgr.getInstance();
    }

    /**
     * Unity's GPGames call: an action ("GPSavedGames", "LeaderboardScores", "Achievement") with its
     * sub-action and its options: a JSON object, a plain string (showLeaderboard's id) or empty for none.
     */
    public static void GPGamesEvent(String action, String subAction, String options) throws JSONException {
        Object arg = StringUtil.isEmpty(options) ? null : options.startsWith("{") ? new org.json.JSONObject(options) : options;
        SdkManager.getEventBus().sendEventWithArgs(EventChannel.GPGames, action, subAction, arg);
    }

    /** Unity's score submission (GPGames "SubmitScore"). */
    public static void SubmitScore(String leaderboardId, long score, String callBackName) {
        SdkManager.getEventBus().sendEventWithArgs(EventChannel.GPGames, "SubmitScore", leaderboardId, score, callBackName);
    }

    /** Unity's Play Core call: "GotoReview", or "appUpdate" with its type ("" or "updateFlexible"). */
    public static void GooglePlayCoreEvent(String action, String type) {
        SdkManager.getEventBus().sendEventWithValue(EventChannel.GooglePlayCore, action, StringUtil.isEmpty(type) ? "" : type);
    }
}
