// Stand-in for Google Play Games v2 (a sign-in service, not rebuilt here): nobody signed in at start, the user's signIn() signs in the one local player; saves and scores kept in memory.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Authenticated once a player is signed in; signIn shows nothing and signs in the local player. */
public class GamesSignInClient {
    private final Context context;

    GamesSignInClient(Context context) {
        this.context = context;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.currentPlayer() != null));
    }

    public Task<AuthenticationResult> signIn() {
        PlayGames.signInLocalPlayer(context);
        return isAuthenticated();
    }
}
