/*
 * A single manual check that waits for the pack list to fill from the local server, then renders
 * the window's decor view into a PNG.
 */
package com.elrivik.maker.yostickers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric from its launcher intent, with the sticker server
 * replacement running, and writes the first screen to target/first-screen.png.
 * Run: mvn test -Dtest=StartApp (the test command leaves it out: its name ends in no "Test").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch();
        RecyclerView packs = activity.findViewById(R.id.recyclerPacks);
        // Rows appear only after the server's answer is parsed, so the looper is turned until the
        // RecyclerView has a child.
        AppHost.idleUntil(() -> packs.getChildCount() > 0);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
