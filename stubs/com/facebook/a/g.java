/*
 * Stand-in for the Facebook SDK's AppEventsLogger.activateApp: counts and logs app activations.
 */
package com.facebook.a;

import android.app.Activity;
import android.util.Log;

public final class g {
    private static int activations;

    public static synchronized void a(Activity activity) {
        activations++;
        Log.i("AppEvents", "activateApp " + activity.getClass().getSimpleName() + " #" + activations);
    }
}
