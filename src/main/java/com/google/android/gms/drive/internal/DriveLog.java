/*
 * Forwards debug messages, with tag and text unchanged, to a logger that the static initializer
 * builds once before any call can run.
 */
package com.google.android.gms.drive.internal;

import com.google.android.gms.common.internal.GmsLogger;

/**
 * Every call goes through one shared GmsLogger created with the name GmsDrive.
 */
public final class DriveLog {
  private static final GmsLogger logger;

  static {
    logger = new GmsLogger("GmsDrive");
  }

  public static void d(String tag, String message) {
    logger.d(tag, message);
  }
}
