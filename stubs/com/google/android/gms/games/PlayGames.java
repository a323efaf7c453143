// Stand-in for Google Play Games v2 (a sign-in service, not rebuilt here): nobody signed in at start, the user's signIn() signs in the one local player; saves and scores kept in memory.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayGames {
    private static volatile Player player;

    private PlayGames() {
    }

    /** Test hook: signs this player in; a null playerId signs out. */
    public static void setTestPlayer(String playerId, String displayName) {
        player = playerId == null ? null : new Player(playerId, displayName, null);
    }

    /** The user's own sign-in: signs in the device's one local player unless someone is signed in. */
    static synchronized void signInLocalPlayer(Context context) {
        if (player == null) {
            player = new Player("g-local-player", "Local Player",
                    Uri.parse("android.resource://" + context.getPackageName() + "/drawable/games_player_icon"));
        }
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient();
    }

    static Player currentPlayer() {
        return player;
    }

    static <T> Task<T> signInRequired() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }
}
