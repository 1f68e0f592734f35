/*
 * Stand-in for the Facebook Graph API "scores" edge: an in-memory store, for this process, of the
 * best score per user.
 */
package com.facebook;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Scores {
    private static final String TAG = "Scores";
    private static final Map<String, Integer> best = new LinkedHashMap<>();

    public static final class Entry {
        public final String userId;
        public final int score;

        Entry(String userId, int score) {
            this.userId = userId;
            this.score = score;
        }
    }

    public static void post(AccessToken token, int score) {
        if (token == null) {
            throw new FacebookException("No access token");
        }
        post(token.getUserId(), score);
    }

    public static synchronized void post(String userId, int score) {
        Integer old = best.get(userId);
        if (old == null || score > old) {
            best.put(userId, score);
        }
        Log.i(TAG, "post " + userId + " " + score + " (best " + best.get(userId) + ")");
    }

    public static synchronized List<Entry> read(AccessToken token) {
        if (token == null) {
            throw new FacebookException("No access token");
        }
        // Every posted user's best comes back, highest first, whereas the Graph API's app scores
        // read returns only the user's and their friends' scores.
        List<Entry> entries = new ArrayList<>();
        for (Map.Entry<String, Integer> e : best.entrySet()) {
            entries.add(new Entry(e.getKey(), e.getValue()));
        }
        entries.sort((x, y) -> Integer.compare(y.score, x.score));
        Log.i(TAG, "read " + entries.size() + " scores for " + token.getUserId());
        return entries;
    }
}
