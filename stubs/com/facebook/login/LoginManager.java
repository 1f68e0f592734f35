/*
 * Stand-in for the Facebook SDK's LoginManager: starts the login screen for read or publish
 * permissions and, on the result, makes the current AccessToken and tells the registered callback.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.LoginResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginManager {
    private static final String TAG = "LoginManager";
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "read permissions " + permissions);
        startLogin(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "publish permissions " + permissions);
        startLogin(activity, permissions);
    }

    private void startLogin(Activity activity, Collection<String> permissions) {
        // Unlike the SDK, which opens its own login screen, this only starts a bare
        // com.facebook.LOGIN intent, so a test must answer it itself.
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public synchronized void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    /** Called by the CallbackManager for LOGIN_REQUEST_CODE results. */
    public boolean onActivityResult(CallbackManager callbackManager, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback;
        synchronized (this) {
            callback = callbacks.get(callbackManager);
        }
        if (resultCode == Activity.RESULT_OK) {
            // The token is built from the result's user_id (or "me") and permissions extras plus
            // the current token's permissions, not from the SDK's own login result data.
            String userId = data == null ? null : data.getStringExtra("user_id");
            if (userId == null) {
                userId = "me";
            }
            Set<String> permissions = new HashSet<>();
            List<String> granted = data == null ? null : data.getStringArrayListExtra("permissions");
            if (granted != null) {
                permissions.addAll(granted);
            }
            AccessToken current = AccessToken.getCurrentAccessToken();
            if (current != null) {
                permissions.addAll(current.getPermissions());
            }
            AccessToken token = new AccessToken(userId, permissions);
            AccessToken.setCurrentAccessToken(token);
            Log.i(TAG, "logged in as " + userId + " with " + permissions);
            if (callback != null) {
                callback.onSuccess(new LoginResult(token));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.i(TAG, "login cancelled");
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            String error = data == null ? null : data.getStringExtra("error");
            if (error == null) {
                error = "Login failed";
            }
            Log.w(TAG, "login error " + resultCode + ": " + error);
            if (callback != null) {
                callback.onError(new FacebookException(error));
            }
        }
        return true;
    }
}
