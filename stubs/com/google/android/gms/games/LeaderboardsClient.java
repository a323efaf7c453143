// Stand-in for Google Play Games v2 (a sign-in service, not rebuilt here): nobody signed in at start, the user's signIn() signs in the one local player; saves and scores kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each player's best (highest) score per leaderboard, ranked highest first. Time span and
 * collection are ignored. Every call needs a signed-in player.
 */
public class LeaderboardsClient {
    /** Leaderboard id -> player id -> best score. */
    private static final Map<String, Map<String, LeaderboardScore>> scores = new HashMap<>();

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    LeaderboardsClient() {
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        Player player = PlayGames.currentPlayer();
        if (player == null) {
            return PlayGames.signInRequired();
        }
        synchronized (scores) {
            Map<String, LeaderboardScore> board = scores.computeIfAbsent(leaderboardId, id -> new HashMap<>());
            LeaderboardScore best = board.get(player.getPlayerId());
            // Only a higher score replaces the stored one, unlike Play Games, where a leaderboard
            // set so that smaller is better keeps the lowest score.
            if (best == null || score > best.getRawScore()) {
                board.put(player.getPlayerId(), new LeaderboardScore(0, score, player.getDisplayName()));
            }
        }
        return Tasks.forResult(new ScoreSubmissionData(leaderboardId, player.getPlayerId()));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        Player player = PlayGames.currentPlayer();
        if (player == null) {
            return PlayGames.signInRequired();
        }
        List<String> playerIds = new ArrayList<>();
        List<LeaderboardScore> ranked = ranked(leaderboardId, playerIds);
        int index = playerIds.indexOf(player.getPlayerId());
        return Tasks.forResult(new AnnotatedData<>(index < 0 ? null : ranked.get(index)));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection,
            int maxResults, boolean forceReload) {
        if (PlayGames.currentPlayer() == null) {
            return PlayGames.signInRequired();
        }
        List<LeaderboardScore> ranked = ranked(leaderboardId, new ArrayList<>());
        // Any maxResults is taken here, with no limit of 1 to 25 as in Play Games; a negative
        // value makes subList throw IllegalArgumentException.
        List<LeaderboardScore> top = new ArrayList<>(ranked.subList(0, Math.min(maxResults, ranked.size())));
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(top))));
    }

    /** The stand-in's boards are small, so the scores around the player are the top scores. */
    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int timeSpan, int collection,
            int maxResults, boolean forceReload) {
        return loadTopScores(leaderboardId, timeSpan, collection, maxResults, forceReload);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        if (PlayGames.currentPlayer() == null) {
            return PlayGames.signInRequired();
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (PlayGames.currentPlayer() == null) {
            return PlayGames.signInRequired();
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId));
    }

    /** Ranked scores of one leaderboard; playerIds receives their players in the same order. */
    private static List<LeaderboardScore> ranked(String leaderboardId, List<String> playerIds) {
        List<Map.Entry<String, LeaderboardScore>> entries;
        synchronized (scores) {
            entries = new ArrayList<>(scores.getOrDefault(leaderboardId, new HashMap<>()).entrySet());
        }
        entries.sort((a, b) -> Long.compare(b.getValue().getRawScore(), a.getValue().getRawScore()));
        List<LeaderboardScore> ranked = new ArrayList<>();
        for (Map.Entry<String, LeaderboardScore> entry : entries) {
            LeaderboardScore score = entry.getValue();
            playerIds.add(entry.getKey());
            ranked.add(new LeaderboardScore(ranked.size() + 1, score.getRawScore(), score.getScoreHolderDisplayName()));
        }
        return ranked;
    }
}
