/*
 * Stand-in for Google Analytics' Tracker: holds the current screen name and keeps and logs every
 * hit sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class f {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    f(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Sets the screen name. */
    public synchronized void a(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit. */
    public synchronized void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(hit);
        if (screenName != null) {
            sent.put("&cd", screenName);
        }
        hits.add(sent);
        Log.i("GAv4", trackingId + " hit " + sent);
    }

    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
