/*
 * Holds app-wide state: the single Application instance, the signed-in user's fields kept through
 * SpUtils under four keys, and a list of the activities now alive. onCreate sets the static
 * instance first, sets up Fresco, then registers lifecycle callbacks that add each activity when
 * it is created and drop it when it is destroyed; exit finishes whatever that list holds. saveUser
 * writes only the keys the server's JSON carries. logout blanks all four keys, ends the Facebook
 * session, disconnects the BLE device and hands the given activity to the login screen.
 */
package cn.bravalin.insaits2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.login.LoginManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.bravalin.insaits2.modules.user.LoginActivity;
import cn.bravalin.insaits2.modules.user.entity.Gender;
import cn.bravalin.insaits2.utils.SpUtils;
import cn.bravalin.wicore.ble.core.BLEService;

/**
 * 应用入口：保存登录信息，记录打开的页面
 */
public class BaseApp extends Application {
    public static final String KEY_TOKEN = "token";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_AVATAR = "avatar";
    /**
     * The keys that saveUser and logout both walk; a key added here is stored from the server's
     * JSON and also cleared on logout.
     */
    private static final String[] USER_KEYS = {KEY_TOKEN, KEY_NICKNAME, KEY_GENDER, KEY_AVATAR};

    private static BaseApp sInstance;

    /**
     * Activities from creation to destruction, in creation order; it is changed only from
     * lifecycle callbacks, which run on the main thread.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    /**
     * Returns null only before onCreate has run.
     */
    public static BaseApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate, so code run from here on can already reach the app
        // through getInstance.
        sInstance = this;
        // Java-heap chunks: the default native chunks need Fresco's native libraries.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
    }

    public String getUserToken() {
        return SpUtils.getInstance().getString(KEY_TOKEN, "");
    }

    public String getUserAvatar() {
        String avatar = SpUtils.getInstance().getString(KEY_AVATAR, "");
        // An empty stored avatar, which is the value logout writes, comes back as null rather than
        // as an empty string.
        return TextUtils.isEmpty(avatar) ? null : avatar;
    }

    public String getUserNickname() {
        return SpUtils.getInstance().getString(KEY_NICKNAME, "");
    }

    public Gender getUserGender() {
        return Gender.from(SpUtils.getInstance().getString(KEY_GENDER, ""));
    }

    /**
     * Stores the account fields the server answered; fields it left out keep their value.
     */
    public void saveUser(JSONObject user) {
        SpUtils sp = SpUtils.getInstance();
        for (String key : USER_KEYS) {
            // has is checked so a field missing from the reply keeps its stored value; optString
            // stores a non-string value as its text, e.g. a gender of 1 as "1".
            if (user.has(key)) {
                sp.putString(key, user.optString(key));
            }
        }
    }

    /**
     * 退出应用：关闭所有打开的页面
     */
    public void exit() {
        // A copy is walked, so removals made later by onActivityDestroyed never touch the list
        // being iterated.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * 退出登录
     *
     * @param isRepeat true when the account was signed in elsewhere
     */
    public void logout(Activity activity, boolean isRepeat) {
        SpUtils sp = SpUtils.getInstance();
        for (String key : USER_KEYS) {
            // Keys are set to empty rather than removed; the getters then return an empty token
            // and nickname and a null avatar.
            sp.putString(key, "");
        }
        // The Facebook session and the BLE link end before the login screen opens, so the next
        // account starts with neither attached.
        LoginManager.getInstance().logOut();
        BLEService.getInstance().getBleManager().disconnect();
        LoginActivity.redirectTo(activity, isRepeat);
    }
}
