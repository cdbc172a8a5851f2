/*
 * Base class for the app's activities, with two helpers: one edits window flags bit by bit and one
 * removes picture files from the cache folder.
 */
package com.elrivik.maker.yostickers.activity;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class BaseActivity extends AppCompatActivity {

    /**
     * Sets or clears bits in the window's layout-param flags.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the given bits change: for flags 0b0110 and bits 0b0100, on leaves 0b0110 and off
        // gives 0b0010.
        if (on) {
            params.flags |= bits;
        } else {
            params.flags &= ~bits;
        }
        window.setAttributes(params);
    }

    /**
     * Deletes the temporary image files in the app's cache folder.
     */
    public void removeImages() {
        // listFiles returns null when the folder can't be listed, hence the early return.
        // Subfolders are skipped, and the case-insensitive pattern must match the whole name:
        // a.PNG and b.jpeg go, but c.png.bak stays.
        File[] files = getCacheDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile() && file.getName().matches("(?i).*\\.(png|jpe?g|webp)")) {
                file.delete();
            }
        }
    }
}
