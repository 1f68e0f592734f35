/*
 * Stand-in for Google Analytics' GoogleAnalytics: one per process, gives the tracker (f) of a
 * tracking id.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class c {
    private static c instance;
    private final Map<String, f> trackers = new HashMap<>();

    private c() {
    }

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
            Log.i("GAv4", "analytics started for " + context.getPackageName());
        }
        return instance;
    }

    public synchronized f a(String trackingId) {
        f tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new f(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
