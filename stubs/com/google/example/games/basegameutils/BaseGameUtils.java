/*
 * Stand-in for the Play Games samples' BaseGameUtils.showActivityResultError, which shows a failed
 * sign-in's error dialog: an AlertDialog with the given message and an OK button.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public final class BaseGameUtils {
    public static void showActivityResultError(Activity activity, int requestCode, int resultCode, int errorDescriptionId) {
        Log.w("SignIn", "sign-in failed: request " + requestCode + ", result " + resultCode);
        // Always shows the text of errorDescriptionId, where the samples' helper picks its message
        // by result code.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(errorDescriptionId))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
