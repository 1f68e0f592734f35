/*
 * Stand-in for Google Play services' package manager wrapper (Wrappers.packageManager): reads
 * application info through the context's PackageManager.
 */
package com.google.android.gms.b;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class xj {
    private final Context context;

    private xj(Context context) {
        this.context = context;
    }

    public static xj b(Context context) {
        return new xj(context);
    }

    public ApplicationInfo a(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }
}
