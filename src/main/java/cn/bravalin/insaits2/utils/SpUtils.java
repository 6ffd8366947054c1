/*
 * Gives lazily created, process-wide access to one private preference file named "insaits2",
 * opened with BaseApp's instance. Reads return the stored value or the given default. Writes use
 * apply, so later reads see the new value at once while the disk write finishes in the background.
 */
package cn.bravalin.insaits2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bravalin.insaits2.BaseApp;

/**
 * SharedPreferences 工具类
 */
public class SpUtils {
    private static SpUtils sInstance;
    private final SharedPreferences mSp;

    private SpUtils(Context context) {
        mSp = context.getSharedPreferences("insaits2", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized SpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SpUtils(BaseApp.getInstance());
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
