package com.nf.google.data;

import android.net.Uri;

/**
 * A leaderboard player's icon, kept by player id for getLeaderboardPlayIcon.
 */
public class PlayerUriData {
    public Uri scoreHolderIconImageUri;
}
