/*
 * Stand-in for the Facebook SDK's CallbackManager: the activity hands it every activity result and
 * it routes login results (LoginManager.LOGIN_REQUEST_CODE) to the LoginManager.
 */
package com.facebook;

import android.content.Intent;
import android.util.Log;

import com.facebook.login.LoginManager;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            Log.d("CallbackManager", "created");
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode != LoginManager.LOGIN_REQUEST_CODE) {
                        return false;
                    }
                    return LoginManager.getInstance().onActivityResult(this, resultCode, data);
                }
            };
        }
    }
}
