// Stand-in for Google Play Games v2 (a sign-in service, not rebuilt here): nobody signed in at start, the user's signIn() signs in the one local player; saves and scores kept in memory.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long rank;
    private final long rawScore;
    private final String scoreHolderDisplayName;

    /** Made by the stand-in LeaderboardsClient. */
    public LeaderboardScore(long rank, long rawScore, String scoreHolderDisplayName) {
        this.rank = rank;
        this.rawScore = rawScore;
        this.scoreHolderDisplayName = scoreHolderDisplayName;
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getDisplayScore() {
        return String.valueOf(rawScore);
    }

    public String getScoreHolderDisplayName() {
        return scoreHolderDisplayName;
    }
}
