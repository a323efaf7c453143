// Stand-in for Google Play Games v2 (a sign-in service, not rebuilt here): nobody signed in at start, the user's signIn() signs in the one local player; saves and scores kept in memory.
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
 * definitions here, every achievement counts TOTAL_STEPS steps and unlocks when they are reached.
 * Every call needs a signed-in player.
 */
public class AchievementsClient {
    private static final int TOTAL_STEPS = 10;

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

    /** Answers whether the achievement is unlocked: its steps have reached the total. */
    public Task<Boolean> incrementImmediate(String achievementId, int numSteps) {
        Player player = PlayGames.currentPlayer();
        if (player == null) {
            return PlayGames.signInRequired();
        }
        boolean unlocked;
        synchronized (achievements) {
            String key = player.getPlayerId() + "/" + achievementId;
            Achievement old = achievements.get(key);
            int steps = Math.min(TOTAL_STEPS, (old == null ? 0 : old.getCurrentSteps()) + numSteps);
            unlocked = steps == TOTAL_STEPS || old != null && old.getState() == Achievement.STATE_UNLOCKED;
            achievements.put(key, new Achievement(achievementId,
                    unlocked ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED, steps));
        }
        return Tasks.forResult(unlocked);
    }

    public Task<Intent> getAchievementsIntent() {
        if (PlayGames.currentPlayer() == null) {
            return PlayGames.signInRequired();
        }
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
