/*
 * Stand-in for Google Play services' PlatformVersion: b() tells whether the platform is at least
 * API 12 (Honeycomb MR1).
 */
package com.google.android.gms.common.util;

import android.os.Build;

public final class p {
    public static boolean b() {
        return Build.VERSION.SDK_INT >= 12;
    }
}
