/*
 * Stand-in for FirebaseAnalytics: one per process, keeps and logs every event with its
 * parameters. As the service does, it drops an event whose name is not a letter followed by up to
 * 39 letters, digits and underscores.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<String> names = new ArrayList<>();
    private final List<Bundle> params = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
            Log.i("FA", "analytics started for " + context.getPackageName());
        }
        return instance;
    }

    public synchronized void logEvent(String eventName, Bundle bundle) {
        // Names with the reserved prefixes firebase_, google_ and ga_, which the service also
        // rejects, pass this check.
        if (!eventName.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            Log.e("FA", "invalid event name, dropped: " + eventName);
            return;
        }
        names.add(eventName);
        params.add(bundle == null ? new Bundle() : new Bundle(bundle));
        Log.i("FA", "event " + eventName + " " + bundle);
    }

    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(names);
    }
}
