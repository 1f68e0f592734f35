/*
 * Reports whether an installed app is in the stopped state by testing the FLAG_STOPPED bit of its
 * ApplicationInfo, which it gets through the wrapped package manager. isPackageSide always returns
 * false here, so the special case for the com.google.android.gms name never returns early.
 */
package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.common.wrappers.Wrappers;

public class PackageState {
  /**
   * Always false in this code, so isStopped never takes its early return for
   * com.google.android.gms.
   */
  public static boolean isPackageSide() {
    return false;
  }

  /**
   * Returns true only on API 12 and later when the installed package is stopped. An unknown package
   * gives false.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
  public static boolean isStopped(Context context, String packageName) {
    if (PlatformVersion.isAtLeastHoneycombMR1()) {
      if (("com.google.android.gms".equals(packageName)) && (isPackageSide())) {
        return false;
      }
      try {
        // Flags 0 asks for no extra package data; only the flags field is read.
        ApplicationInfo applicationInfo = Wrappers.packageManager(context).getApplicationInfo(packageName, 0);
        if ((applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
          return true;
        }
      } catch (PackageManager.NameNotFoundException e) {
        return false;
      }
    }
    return false;
  }
}
