/*
 * Stand-in for Google Play services' GamesClientImpl: keeps the unlocked achievements and the best
 * score per leaderboard, and makes the leaderboard and achievement screen intents.
 */
package com.google.android.gms.games.internal;

import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.games.Games;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class GamesClientImpl {
    private static final String TAG = "GamesClient";
    private final Set<String> unlocked = new LinkedHashSet<>();
    private final Map<String, Long> scores = new LinkedHashMap<>();

    public synchronized void unlockAchievement(Games.BaseGamesApiMethodImpl listener, String achievementId) {
        if (unlocked.add(achievementId)) {
            Log.i(TAG, "achievement unlocked " + achievementId);
        }
    }

    /** Submits a score; the leaderboard keeps the best. */
    public synchronized void submitScore(Games.BaseGamesApiMethodImpl listener, String leaderboardId, long score, String scoreTag)
            throws RemoteException {
        Long old = scores.get(leaderboardId);
        // Always keeps the larger score, as a larger-is-better leaderboard does; a
        // smaller-is-better leaderboard keeps the lowest, and listener and scoreTag are ignored
        // here.
        if (old == null || score > old) {
            scores.put(leaderboardId, score);
        }
        Log.i(TAG, "score " + score + " on " + leaderboardId + " (best " + scores.get(leaderboardId) + ")");
    }

    public Intent getAllLeaderboardsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }

    public Intent getAchievementsIntent() {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    public synchronized Set<String> getUnlocked() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(unlocked));
    }

    public synchronized Map<String, Long> getScores() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(scores));
    }
}
