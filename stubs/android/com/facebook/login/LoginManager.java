// Stand-in for the Facebook sign-in SDK (a sign-in service, not rebuilt): only the members this app calls.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * No Facebook app is here: logInWithReadPermissions answers onCancel at once. A sign-in result
 * fed to CallbackManager.onActivityResult answers onSuccess.
 */
public class LoginManager {

    private static final LoginManager sInstance = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> mCallbacks = new WeakHashMap<>();
    private WeakReference<CallbackManager> mLastManager = new WeakReference<>(null);

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return sInstance;
    }

    public synchronized void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        mCallbacks.put(callbackManager, callback);
        mLastManager = new WeakReference<>(callbackManager);
    }

    /** Answers onCancel at once to the callback registered last. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> callback;
        synchronized (this) {
            CallbackManager manager = mLastManager.get();
            callback = manager != null ? mCallbacks.get(manager) : null;
        }
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Called by CallbackManager with a sign-in result: sets the token and answers onSuccess. */
    public boolean onLoggedIn(CallbackManager callbackManager, AccessToken token) {
        FacebookCallback<LoginResult> callback;
        synchronized (this) {
            callback = mCallbacks.get(callbackManager);
        }
        if (callback == null) {
            return false;
        }
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult());
        return true;
    }
}
