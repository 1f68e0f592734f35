/*
 * Stand-in for Google Play services' GoogleApiClient: starts the sign-in screen, holds whether it
 * is connected and runs queued games calls (execute) on its games client, or fails them
 * with SIGN_IN_REQUIRED while not connected.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.games.Games;

public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";
    private final Activity activity;
    private volatile boolean connected;

    public GoogleApiClient(Activity activity) {
        this.activity = activity;
    }

    public void signIn(int requestCode) {
        Log.i(TAG, "sign-in requested (" + requestCode + ")");
        activity.startActivityForResult(new Intent("com.google.android.gms.games.SIGN_IN"), requestCode);
    }

    public void connect() {
        // Marks the client connected at once, without contacting Play services, where the real
        // client connects asynchronously and reports through its connection callbacks.
        connected = true;
        Log.i(TAG, "connected");
    }

    public boolean isConnected() {
        return connected;
    }

    public void execute(Games.BaseGamesApiMethodImpl call) {
        if (connected) {
            try {
                call.doExecute(Games.getGamesClient(this));
            } catch (RemoteException e) {
                Log.e(TAG, "games call failed", e);
            }
        } else {
            Status status = call.createFailedResult(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)).getStatus();
            Log.w(TAG, "not connected, call failed with status " + status.getStatusCode());
        }
    }
}
