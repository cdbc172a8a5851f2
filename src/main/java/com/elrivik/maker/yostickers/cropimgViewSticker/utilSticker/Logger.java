/*
 * Static wrappers over android.util.Log that write info and error messages under one tag,
 * optionally with a Throwable. Every method returns at once while enabled is false, which is its
 * initial value, so nothing is logged until code sets it to true.
 */
package com.elrivik.maker.yostickers.cropimgViewSticker.utilSticker;

import android.util.Log;

/**
 * The logger.
 */
public class Logger {

    /**
     * True to enable the log.
     */
    public static boolean enabled = false;

    private static final String TAG = "SimpleCropView";

    public static void i(String msg) {
        if (!enabled) {
            return;
        }
        Log.i(TAG, msg);
    }

    public static void i(String msg, Throwable e) {
        if (!enabled) {
            return;
        }
        Log.i(TAG, msg, e);
    }

    public static void e(String msg) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable e) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, msg, e);
    }
}
