package com.google.android.gms.drive.a;

import com.google.android.gms.common.internal.w;

/**
 * Every call goes through one shared w created with the name GmsDrive.
 */
public final class a_2 {
  private static final w a;

  static {
    a = new w("GmsDrive");
  }

  public static void a(String tag, String message) {
    a.a(tag, message);
  }
}
