/*
 * Both values live in a private preferences file of their own, apart from the app's default
 * preferences. They are written with apply, which saves to disk asynchronously while the in-memory
 * value changes at once.
 */
package com.elrivik.maker.yostickers.rate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether prompting is still agreed and when the remind interval was last started.
 */
final class PreferenceHelper {

    private static final String PREF_FILE_NAME = "rate_pref_file";
    private static final String PREF_KEY_IS_AGREE_SHOW_DIALOG = "rate_is_agree_show_dialog";
    private static final String PREF_KEY_REMIND_INTERVAL = "rate_remind_interval";

    private PreferenceHelper() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    static void setAgreeShowDialog(Context context, boolean isAgree) {
        // Storing false stops the dialog on every later check until true is stored again.
        getPreferences(context).edit().putBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, isAgree).apply();
    }

    static boolean getIsAgreeShowDialog(Context context) {
        // Defaults to true, so prompting is allowed until something stores false.
        return getPreferences(context).getBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, true);
    }

    /**
     * Starts the remind interval now.
     */
    static void setRemindInterval(Context context) {
        // Overwrites any earlier start time.
        getPreferences(context).edit().putLong(PREF_KEY_REMIND_INTERVAL, System.currentTimeMillis()).apply();
    }

    /**
     * When the remind interval was last started, or 0 if never.
     */
    static long getRemindInterval(Context context) {
        // AppRate reads the 0 default as "not started yet".
        return getPreferences(context).getLong(PREF_KEY_REMIND_INTERVAL, 0);
    }
}
