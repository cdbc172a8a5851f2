/*
 * Lazily created singleton wrapping the private SharedPreferences file "MyAds", opened through
 * MainApplication's instance. Getters read values with a caller-supplied default. Each setter
 * writes through one shared Editor, commits synchronously, and returns this so calls can be
 * chained.
 */
package com.elrivik.maker.yostickers.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrivik.maker.yostickers.MainApplication;

public class SharedPref {
    private static SharedPref instance;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private SharedPref() {
        settings = MainApplication.getInstance().getSharedPreferences("MyAds", Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    public static SharedPref getInstance() {
        if (instance == null) {
            instance = new SharedPref();
        }
        return instance;
    }

    /**
     * The context argument is ignored; both overloads return the same instance, backed by the
     * application.
     */
    public static SharedPref getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPref();
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return settings.getString(key, defValue);
    }

    public SharedPref setString(String key, String val) {
        editor.putString(key, val);
        // commit writes to disk before returning, unlike apply, so the value is persisted by the
        // time the setter returns.
        editor.commit();
        return this;
    }

    /**
     * Stores a boolean exactly as setBoolean does; only the parameter name differs.
     */
    public SharedPref setStatus(String key, boolean isAdBought) {
        editor.putBoolean(key, isAdBought);
        editor.commit();
        return this;
    }

    public int getInt(String key, int defValue) {
        return settings.getInt(key, defValue);
    }

    public SharedPref setInt(String key, int val) {
        editor.putInt(key, val);
        editor.commit();
        return this;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return settings.getBoolean(key, defValue);
    }

    public SharedPref setBoolean(String key, boolean isContains) {
        editor.putBoolean(key, isContains);
        editor.commit();
        return this;
    }

    public SharedPref setLong(String key, long val) {
        editor.putLong(key, val);
        editor.commit();
        return this;
    }

    public long getLong(String key, long defValue) {
        return settings.getLong(key, defValue);
    }

    /**
     * Removes every key in the file, including the interstitial call counters kept by
     * FullScreenAdsManagerClass.
     */
    public void clearData() {
        editor.clear();
        editor.commit();
    }
}
