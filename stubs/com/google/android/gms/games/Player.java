// Stand-in for Google Play Games v2 (a sign-in service, not rebuilt here): signed out unless a test signs in; saves and scores kept in memory.
package com.google.android.gms.games;

import android.net.Uri;

public class Player {
    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The stand-in has no player images. */
    public Uri getIconImageUri() {
        return null;
    }
}
