/*
 * Stand-in for the Facebook SDK's initializer (FacebookSdk.sdkInitialize): keeps the application
 * context.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class k {
    private static Context applicationContext;

    public static void a(Context context) {
        applicationContext = context.getApplicationContext();
        Log.i("FacebookSdk", "initialized for " + applicationContext.getPackageName());
    }
}
