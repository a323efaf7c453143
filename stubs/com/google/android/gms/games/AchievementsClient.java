// Stand-in for Google Play Games v2 (a sign-in service, not rebuilt here): signed out unless a test signs in; saves and scores kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The achievements a player has unlocked or incremented, kept in memory. With no console
 * definitions here, steps only add up and never unlock. Every call needs a signed-in player.
 */
public class AchievementsClient {
    /** "playerId/achievementId" -> achievement. */
    private static final Map<String, Achievement> achievements = new LinkedHashMap<>();

    AchievementsClient() {
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        Player player = PlayGames.currentPlayer();
        if (player == null) {
            return PlayGames.signInRequired();
        }
        List<Achievement> list = new ArrayList<>();
        synchronized (achievements) {
            for (Map.Entry<String, Achievement> entry : achievements.entrySet()) {
                if (entry.getKey().startsWith(player.getPlayerId() + "/")) {
                    list.add(entry.getValue());
                }
            }
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(list)));
    }

    public Task<Void> unlockImmediate(String achievementId) {
        Player player = PlayGames.currentPlayer();
        if (player == null) {
            return PlayGames.signInRequired();
        }
        synchronized (achievements) {
            String key = player.getPlayerId() + "/" + achievementId;
            Achievement old = achievements.get(key);
            achievements.put(key, new Achievement(achievementId, Achievement.STATE_UNLOCKED,
                    old == null ? 0 : old.getCurrentSteps()));
        }
        return Tasks.forResult(null);
    }

    /** Answers whether these steps unlocked the achievement: never, here. */
    public Task<Boolean> incrementImmediate(String achievementId, int numSteps) {
        Player player = PlayGames.currentPlayer();
        if (player == null) {
            return PlayGames.signInRequired();
        }
        synchronized (achievements) {
            String key = player.getPlayerId() + "/" + achievementId;
            Achievement old = achievements.get(key);
            achievements.put(key, old == null
                    ? new Achievement(achievementId, Achievement.STATE_REVEALED, numSteps)
                    : new Achievement(achievementId, old.getState(), old.getCurrentSteps() + numSteps));
        }
        return Tasks.forResult(false);
    }

    public Task<Intent> getAchievementsIntent() {
        if (PlayGames.currentPlayer() == null) {
            return PlayGames.signInRequired();
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
