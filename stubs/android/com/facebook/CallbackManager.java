// Stand-in for the Facebook sign-in SDK (a sign-in service, not rebuilt): only the members this app calls.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;

/** Takes the sign-in answer from onActivityResult to the callback registered with it. */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode != Activity.RESULT_OK || data == null) {
                        return false;
                    }
                    String token = data.getStringExtra("access_token");
                    if (token == null || token.isEmpty()) {
                        return false;
                    }
                    return LoginManager.getInstance().onLoggedIn(this, new AccessToken(token));
                }
            };
        }
    }
}
