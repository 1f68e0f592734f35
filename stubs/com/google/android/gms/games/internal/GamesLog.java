/*
 * Stand-in for Google Play services' GamesLog: logs errors (Log.e).
 */
package com.google.android.gms.games.internal;

import android.util.Log;

public final class GamesLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
