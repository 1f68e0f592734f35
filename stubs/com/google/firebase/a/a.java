/*
 * Stand-in for FirebaseAnalytics: one per process, keeps and logs every event with its
 * parameters. As the service does, it drops an event whose name is not a letter followed by up to
 * 39 letters, digits and underscores.
 */
package com.google.firebase.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class a {
    private static a instance;
    private final List<String> names = new ArrayList<>();
    private final List<Bundle> params = new ArrayList<>();

    private a() {
    }

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
            Log.i("FA", "analytics started for " + context.getPackageName());
        }
        return instance;
    }

    /** Logs an event. */
    public synchronized void a(String eventName, Bundle bundle) {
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
