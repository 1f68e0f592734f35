package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.b.xj;

public class c {
  public static boolean a() {
    return false;
  }

  /**
   * Returns true only when p.b() holds and the installed package's flags include bit 0x200000. An
   * unknown package gives false.
   */
  @TargetApi(12)
  public static boolean a(Context context, String packageName) {
    if (p.b()) {
      if (("com.google.android.gms".equals(packageName)) && (a())) {
        return false;
      }
      try {
        ApplicationInfo applicationInfo = xj.b(context).a(packageName, 0);
        if ((applicationInfo.flags & 0x200000) != 0) {
          return true;
        }
      } catch (PackageManager.NameNotFoundException e) {
        return false;
      }
    }
    return false;
  }
}
