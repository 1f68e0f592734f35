/*
 * Stand-in for the Facebook SDK's AppEventsLogger.activateApp: counts and logs app activations.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public final class AppEventsLogger {
    private static int activations;

    public static synchronized void activateApp(Context context) {
        // Only counted and logged here; the SDK would report the activation to Facebook.
        activations++;
        Log.i("AppEvents", "activateApp " + context.getClass().getSimpleName() + " #" + activations);
    }
}
