package com.elrivik.maker.yostickers.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivik.maker.yostickers.AppHost;
import com.elrivik.maker.yostickers.R;
import com.elrivik.maker.yostickers.eraseOption.BrushImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EraseActivityTest.RealMediaStoreImages.class)
public class EraseActivityTest {

    /** Lets MediaStore decode the picked image for real, in place of Robolectric's fixed-size fake. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMediaStoreImages {
    }

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    /** Opens the screen as the launcher does, on an opaque red image of the given size. */
    static EraseActivity open(int width, int height) throws Exception {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraseActivity.class)
                .putExtra("uriImage", Uri.fromFile(file).toString());
        return Robolectric.buildActivity(EraseActivity.class, intent).setup().get();
    }

    static Bitmap shown(EraseActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.drawingImageView)).getDrawable()).getBitmap();
    }

    @Test
    public void opensOnTheImageFittedToTheView() throws Exception {
        EraseActivity activity = open(640, 320);
        Bitmap bitmap = shown(activity);
        assertEquals(320, bitmap.getWidth());
        assertEquals(160, bitmap.getHeight());
        BrushImageView brush = activity.findViewById(R.id.brushContainingView);
        assertEquals(160f, brush.centerx, 0);
        assertEquals(235f, brush.centery, 0);
        assertEquals(57, ((RecyclerView) activity.findViewById(R.id.recyclerColorSkin)).getAdapter().getItemCount());
    }
}
