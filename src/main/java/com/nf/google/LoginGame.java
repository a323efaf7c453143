/*
 * Drives Play Games sign-in. The constructor initializes the SDK, creates the sign-in client and
 * reads the auto-login flag, and init then posts a silent authentication check to the SDK handler.
 * When authenticated, handleSuccess posts LOGIN_SUCCESS, fetches the current player, reports a
 * LoginResultData string to the game listener, stores the icon URI and either loads the snapshot
 * and achievements or signals a snapshot change. When not authenticated and auto-login is on,
 * interactive sign-in runs through signInToMain, whose mIsLogining flag keeps a second sign-in
 * from starting while one is pending.
 */
package com.nf.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import bi.LoginResultData;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import callback.CallStatus;
import ph.EventNames;

import sdk.SdkManager;

import util.ChannelUtil;

import event.EventChannel;

import com.snake.io.slither.merge.fun.game.R;

public class LoginGame
{
    private final Activity mActivity;

    protected LoginGame(Activity activity)
    {
        mActivity = activity;

        // initialize the SDK
        PlayGamesSdk.initialize(mActivity);

        // Created once here and used for both the silent check and interactive sign-in.
        mGamesSignInClient = PlayGames.getGamesSignInClient(mActivity);

        // Read from a boolean resource. It decides whether a failed silent check, or
        // signInIfNotAlready, starts interactive sign-in.
        isAutoLogin = ChannelUtil.isEnabled(R.bool.lib_google_games_auto_login);

        mRetryAttempt = 0;

        retryTimer = new Timer();
    }

    /**
     * Number of delayed retries scheduled; it feeds the back-off exponent in signInSilently.
     */
    int mRetryAttempt = 0;
    /**
     * TimerTask runs on the timer's own thread, so its task only calls signInToMain, which posts
     * the actual sign-in back to the SDK handler.
     */
    Timer retryTimer;

    private final GamesSignInClient mGamesSignInClient;
    private PlayersClient mPlayersClient;

    @SuppressLint("VisibleForTests")
    private void handleSuccess() {
        // LOGIN_SUCCESS is posted before the player fetch, so it is sent even if fetching the
        // player fails afterwards.
        NFBundle bundle = NFBundle.obtainWith(
                EventNames.KEY_ACTION,
                EventNames.LOGIN_SUCCESS
        );
        SdkManager.getEventBus().sendBundleEvent(EventChannel.FirebaseEvent, EventNames.EVENT_PLAY_GAMES, bundle);

        mPlayersClient = PlayGames.getPlayersClient(mActivity);
        mPlayersClient.getCurrentPlayer().addOnCompleteListener((task) -> {
            if (task.isSuccessful()) {
                isLogin = true;
                if (task.getResult() != null) {
                    NFDebug.LogD("nf_google_play_games", "LoginGame signIn Success");
                    Player player = task.getResult();
                    LoginResultData loginResultData = LoginResultData.obtain();
                    loginResultData.status = CallStatus.CALL_SUCCESS.getCode();
                    loginResultData.displayName = player.getDisplayName();
                    loginResultData.playerId = player.getPlayerId();
                    // The string is built before ToRecycle hands the object back, so the listener
                    // never sees recycled fields.
                    LoginData(loginResultData.toString());
                    loginResultData.ToRecycle();

                    GoogleGamesMgr.getInstance().addPlayerUri(player.getPlayerId(), player.getIconImageUri());

                    // On the first login, or when the same player returns, the snapshot is loaded
                    // and achievements are refreshed. When a different player ID arrives, only
                    // onSnapshotChanged is called with the new ID.
                    if (TextUtils.isEmpty(mPlayerId)) {
                        mPlayerId = player.getPlayerId();
                        GoogleGamesMgr.getInstance().loadSnapshotForPlayer(mPlayerId, false);
                        GoogleGamesMgr.getInstance().refreshAchievements();
                    } else if (!mPlayerId.equals(player.getPlayerId())) {
                        mPlayerId = player.getPlayerId();
                        GoogleGamesMgr.getInstance().onSnapshotChanged(mPlayerId);
                    } else {
                        GoogleGamesMgr.getInstance().loadSnapshotForPlayer(mPlayerId, false);
                        GoogleGamesMgr.getInstance().refreshAchievements();
                    }

                }
            } else {
                NFDebug.LogE("nf_google_play_games", "LoginGame get current player is error " + task.getException());
                LoginResultData loginResultData = new LoginResultData();
                loginResultData.status = CallStatus.CALL_FAILED.getCode();
                LoginData(loginResultData.toString());
            }
        });
    }

    public boolean isAutoLogin;
    public boolean isLogin;
    private String mPlayerId;
    private boolean mIsLogining;

    /**
     * Interactive sign-in. Every completion reports a failure or goes through handleSuccess, and
     * then clears mIsLogining so that signInToMain accepts a new request.
     */
    private void signIn() {
        NFDebug.LogD("nf_google_play_games", "LoginGame signIn");
        // request to sign in
        mGamesSignInClient.signIn().addOnCompleteListener((task) -> {
            // Short-circuiting keeps getResult from being called on a failed task, where it would
            // throw.
            boolean isAuthenticated = (task.isSuccessful() &&
                    task.getResult().isAuthenticated());

            if (isAuthenticated) {
                NFDebug.LogD("nf_google_play_games", "LoginGame isAuthenticated is true");

                // Continue with Play Games Services
                isLogin = true;

                handleSuccess();
            } else {
                NFDebug.LogD("nf_google_play_games", "LoginGame isAuthenticated is false");
                LoginResultData loginResultData = new LoginResultData();
                loginResultData.status = CallStatus.CALL_FAILED.getCode();
                LoginData(loginResultData.toString());
            }
            mIsLogining = false;
        });
    }

    private void signInSilently() {
        mGamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            boolean isAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();
            if (isAuthenticated)
            {
                isLogin = true;

                // Continue with Play Games Services
                handleSuccess();
            }
            else
            {
                isLogin = false;
                if (isAutoLogin) {
                    // With auto-login on, the first attempt (count 0) goes straight to interactive
                    // sign-in; later attempts wait 2^min(6, attempt) seconds, for example 3 gives
                    // 8000 ms and 6 or more gives 64000 ms.
                    if(mRetryAttempt == 0){
                        NFDebug.LogD("nf_google_play_games", "LoginGame Direct login");
                        signInToMain();
                    }
                    else {
                        // exponential back-off, capped at 2^6 seconds
                        long milliSeconds =
                                TimeUnit.SECONDS.toMillis(
                                        (long) Math.pow(2, Math.min(6, mRetryAttempt)));
                        NFDebug.LogD("nf_google_play_games", "LoginGame Login interval time", NFDebug.LogStr(milliSeconds));
                        retryTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                signInToMain();
                            }
                        }, milliSeconds);
                        mRetryAttempt++;
                    }
                }
            }
        });
    }

    private void signInSilentlyToMain(){
        // Posting makes the silent check run on the SDK handler's thread, whatever thread calls
        // init.
        SdkManager.getHandler().post(this::signInSilently);
    }

    public String GetPlayerId()
    {
        // Null until a current player has been fetched successfully.
        return mPlayerId;
    }

    protected void LoginData(String playerDataStr)
    {
        // Every login outcome reaches the game through the listener's onLoginResult as a string.
        GoogleGamesMgr.getInstance().getGameListener().onLoginResult(playerDataStr);
    }

    public void signOut()
    {
    }

    protected void init()
    {
        signInSilentlyToMain();
    }

    public boolean isSignedIn()
    {
        return isLogin;
    }

    public void onResume()
    {
        // Runs only after handleSuccess has created the players client and while isLogin is true.
        // If the account's player ID no longer matches mPlayerId, the session is marked signed out
        // and interactive sign-in starts again.
        if(mPlayersClient != null && isLogin)
            mPlayersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if (task.isSuccessful()) {
                        Player player = (Player) task.getResult();
                        if(!mPlayerId.equals(player.getPlayerId())) {
                            isLogin = false;
                            signInToMain();
                        }
                    } else {
                        NFDebug.LogE("nf_google_play_games", "LoginGame get current player is error " + task.getException());
                    }
                }
            });
    }

    /**
     * Returns true whenever the player is not signed in, whether or not auto-login allowed a
     * sign-in to start, and false when already signed in.
     */
    public boolean signInIfNotAlready()
    {
        if (isSignedIn() == false)
        {
            if (isAutoLogin) {
                signInToMain();
            }
            NFDebug.LogD("nf_google_play_games", "LoginGame signIn Not Already");
            return true;
        }
        else
        {
            NFDebug.LogD("nf_google_play_games", "LoginGame signIn Already");
            return false;
        }
    }

    protected void signInToMain(){
        // mIsLogining is set synchronously before the post, so repeated calls made before signIn
        // completes are dropped instead of opening several sign-in flows.
        if (mIsLogining) {
            NFDebug.LogD("nf_google_play_games", "Logging in");
            return;
        }
        mIsLogining = true;
        SdkManager.getHandler().post(this::signIn);
    }
}
