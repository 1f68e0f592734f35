/*
 * Stand-in for Google Play services' GmsLogger: logs (Log.d) under a fixed prefix.
 */
package com.google.android.gms.common.internal;

import android.util.Log;

public final class w {
    private final String prefix;

    public w(String prefix) {
        this.prefix = prefix;
    }

    public void a(String tag, String message) {
        Log.d(tag, "[" + prefix + "] " + message);
    }
}
