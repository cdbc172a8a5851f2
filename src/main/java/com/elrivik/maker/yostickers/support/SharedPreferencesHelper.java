/*
 * Wraps the running application's default preferences so that code without a Context can read and
 * write strings. Each call fetches the preferences anew through MainApplication.getInstance, so it
 * works only after MainApplication.onCreate has stored the instance.
 */
package com.elrivik.maker.yostickers.support;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elrivik.maker.yostickers.MainApplication;

/**
 * Singleton over the application's default preferences.
 */
public class SharedPreferencesHelper {
    private static SharedPreferencesHelper instance;

    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply saves to disk asynchronously, while a following getString already sees the new
        // value.
        preferences().edit().putString(key, value).apply();
    }
}
