// Stand-in for Google Play Games v2 (a sign-in service, not rebuilt here): nobody signed in at start, the user's signIn() signs in the one local player; saves and scores kept in memory.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
