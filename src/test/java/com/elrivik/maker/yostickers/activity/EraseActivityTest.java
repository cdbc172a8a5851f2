/*
 * Drives EraseActivity under Robolectric with native graphics and real image decoding. open writes
 * a red PNG, starts the screen with its file URI and waits for layout; touch and stroke feed
 * synthetic MotionEvents to the image view; shown and alpha read back the bitmap being edited. The
 * tests cover the fitted size, moving and pinching, erasing with brush offset and width, undo and
 * redo limits, the colour filter, saving and cancelling. Pixel coordinates always refer to the
 * fitted bitmap.
 */
package com.elrivik.maker.yostickers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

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
        // Clears statics an earlier test's app left behind; launch is not used, so no server
        // starts.
        AppHost.prepare();
    }

    /** Opens the screen as the launcher does, on an opaque red image of the given size. */
    static EraseActivity open(int width, int height) throws Exception {
        // Opaque red everywhere, so alpha 255 means untouched and 0 means erased.
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // The file is passed as a file URI in the same uriImage extra that MainActivity uses.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraseActivity.class)
                .putExtra("uriImage", Uri.fromFile(file).toString());
        EraseActivity activity = Robolectric.buildActivity(EraseActivity.class, intent).setup().get();
        // Waits for the image view's first layout, so every test starts on the fitted image.
        AppHost.idleUntil(() -> activity.findViewById(R.id.drawingImageView).getWidth() > 0);
        return activity;
    }

    static Bitmap shown(EraseActivity activity) {
        // The casts assume the view shows a BitmapDrawable; pixel checks read this bitmap
        // directly.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.drawingImageView)).getDrawable()).getBitmap();
    }

    /** Dispatches one touch event to the image view, with a pointer at each x, y pair. */
    static void touch(EraseActivity activity, int action, float... xy) {
        // Pointer ids equal their indices; the integer division ignores an odd trailing value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The remaining obtain arguments are time 0, meta and button state 0, x and y precision 1,
        // and device, edge flags, source and flags all 0.
        activity.findViewById(R.id.drawingImageView).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A one-finger stroke from (x0, y0) to (x1, y1) in the given number of moves. */
    static void stroke(EraseActivity activity, float x0, float y0, float x1, float y1, int moves) {
        // Moves are evenly spaced: from 20 to 300 in 5 moves gives x 76, 132, 188, 244 and 300,
        // and UP repeats the end point.
        touch(activity, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= moves; i++) {
            touch(activity, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves);
        }
        touch(activity, MotionEvent.ACTION_UP, x1, y1);
    }

    static int alpha(EraseActivity activity, int x, int y) {
        return Color.alpha(shown(activity).getPixel(x, y));
    }

    static EraseActivity openInEraseMode() throws Exception {
        EraseActivity activity = open(640, 320);
        // Clicking the erase option switches touches from move and zoom to erasing.
        activity.findViewById(R.id.lin_option_erase).performClick();
        return activity;
    }

    @Test
    public void opensOnTheImageFittedToTheView() throws Exception {
        EraseActivity activity = open(640, 320);
        // The 640 by 320 image is halved to 320 by 160, to fit the view's width.
        Bitmap bitmap = shown(activity);
        assertEquals(320, bitmap.getWidth());
        assertEquals(160, bitmap.getHeight());
        assertEquals(View.GONE, activity.findViewById(R.id.brushContainingView).getVisibility());
        BrushImageView brush = activity.findViewById(R.id.brushContainingView);
        assertEquals(160f, brush.centerx, 0);
        assertEquals(235f, brush.centery, 0);
        assertEquals(57, ((RecyclerView) activity.findViewById(R.id.recyclerColorSkin)).getAdapter().getItemCount());
    }

    @Test
    public void fitsPortraitToTheViewHeightAndNeverScalesUp() throws Exception {
        // Both large images are halved, this portrait by its height from 940 to 470, while the 200
        // by 100 image keeps scale 1.
        Bitmap portrait = shown(open(300, 940));
        assertEquals(150, portrait.getWidth());
        assertEquals(470, portrait.getHeight());
        Bitmap small = shown(open(200, 100));
        assertEquals(200, small.getWidth());
        assertEquals(100, small.getHeight());
    }

    @Test
    public void moveModeDragsAndPinchZooms() throws Exception {
        EraseActivity activity = open(640, 320);
        // Move mode is the default: a drag from (10, 10) to (40, 60) translates the image by (30,
        // 50).
        touch(activity, MotionEvent.ACTION_DOWN, 10, 10);
        touch(activity, MotionEvent.ACTION_MOVE, 40, 60);
        touch(activity, MotionEvent.ACTION_UP, 40, 60);
        assertEquals(30f, activity.getImageViewTranslation().x, 0);
        assertEquals(50f, activity.getImageViewTranslation().y, 0);

        touch(activity, MotionEvent.ACTION_DOWN, 0, 0);
        // The pointer at index 1 goes down 100 px from the first; moving it to 200 doubles the
        // spread, so the zoom is 200 / 100 = 2.
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0);
        touch(activity, MotionEvent.ACTION_MOVE, 0, 0, 200, 0);
        assertEquals(2f, activity.getImageViewZoom(), 0);
        // The activity's matrix must be the one the ImageView draws with.
        assertEquals(activity.matrix, ((ImageView) activity.findViewById(R.id.drawingImageView)).getImageMatrix());
    }

    @Test
    public void eraseStrokeClearsPixelsOffsetAboveTheFinger() throws Exception {
        EraseActivity activity = openInEraseMode();
        assertEquals(255, alpha(activity, 100, 50));
        stroke(activity, 20, 300, 300, 300, 5);
        // The finger runs along view y 300, yet bitmap row 50 clears while row 120 stays opaque,
        // so the brush hits a band away from the finger.
        assertEquals(0, alpha(activity, 100, 50));
        assertEquals(255, alpha(activity, 100, 120));
        BrushImageView brush = activity.findViewById(R.id.brushContainingView);
        // The marker follows the last finger position, and undo turns on once the stroke is
        // recorded.
        assertEquals(300f, brush.centerx, 0);
        assertEquals(300f, brush.centery, 0);
        assertTrue(activity.findViewById(R.id.iv_undo).isEnabled());
    }

    @Test
    public void brushWidthIsDividedByTheZoomAndTheOffsetFollowsTheSlider() throws Exception {
        EraseActivity activity = open(640, 320);
        // The pinch happens in move mode and ends with UP, so the erase stroke starts fresh.
        touch(activity, MotionEvent.ACTION_DOWN, 0, 0);
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 100, 0);
        touch(activity, MotionEvent.ACTION_MOVE, 0, 0, 200, 0);
        touch(activity, MotionEvent.ACTION_UP, 0, 0);
        activity.findViewById(R.id.lin_option_erase).performClick();
        // Zoom 2 about (50, 0): the finger at (150, 350) erases bitmap pixel (100, 50), 35 px wide.
        stroke(activity, 150, 350, 350, 350, 5);
        // A 35 px width clears rows 50 ± 17.5, so row 64 lies inside and row 72 outside; x 125
        // lies within the stroke's bitmap span, 100 to 200.
        assertEquals(0, alpha(activity, 125, 64));
        assertEquals(255, alpha(activity, 125, 72));

        BrushImageView brush = activity.findViewById(R.id.brushContainingView);
        ((SeekBar) activity.findViewById(R.id.sb_width)).setProgress(100);
        // Slider progress 100 gives width 60.
        assertEquals(60f, brush.width, 0);
        ((SeekBar) activity.findViewById(R.id.sb_offset)).setProgress(300);
        assertEquals(300f, brush.offset, 0);
        // With centery 400 and offset 300, onDraw puts the ring at 400 − 300 = 100.
        assertEquals(400f, brush.centery, 0);
    }

    @Test
    public void undoAndRedoReplayTheStrokes() throws Exception {
        EraseActivity activity = openInEraseMode();
        View undo = activity.findViewById(R.id.iv_undo);
        View redo = activity.findViewById(R.id.iv_redo);
        stroke(activity, 20, 300, 300, 300, 5);
        // A new stroke leaves nothing to redo.
        assertFalse(redo.isEnabled());
        undo.performClick();
        assertEquals(255, alpha(activity, 100, 50));
        // Undo restores the pixel and, with only one stroke recorded, turns itself off.
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertEquals(0, alpha(activity, 100, 50));
        assertFalse(redo.isEnabled());
        undo.performClick();
        // After another undo, a stroke on a different row clears the redo stack, so the redo click
        // changes nothing and (100, 50) stays opaque.
        stroke(activity, 20, 380, 300, 380, 5);
        assertFalse(redo.isEnabled());
        redo.performClick();
        assertEquals(255, alpha(activity, 100, 50));
    }

    @Test
    public void onlyTheLastTenStrokesCanBeUndone() throws Exception {
        EraseActivity activity = openInEraseMode();
        ((SeekBar) activity.findViewById(R.id.sb_width)).setProgress(0);
        for (int i = 0; i < 11; i++) {
            // Eleven vertical strokes at x 15, 43, … up to 295.
            stroke(activity, 15 + 28 * i, 260, 15 + 28 * i, 380, 5);
        }
        for (int i = 0; i < 11; i++) {
            // Only ten strokes can be undone: the first, at x 15, stays erased, the second, at x
            // 43, is restored, and undo ends off.
            activity.undo();
        }
        assertFalse(activity.findViewById(R.id.iv_undo).isEnabled());
        assertEquals(0, alpha(activity, 15, 60));
        assertEquals(255, alpha(activity, 43, 60));
    }

    @Test
    public void strokesOffTheBitmapOrCutBySecondFingerAreNotRecorded() throws Exception {
        EraseActivity activity = openInEraseMode();
        View undo = activity.findViewById(R.id.iv_undo);
        // A stroke along view y 200 misses the bitmap, so nothing is recorded.
        stroke(activity, 20, 200, 300, 200, 5);
        assertFalse(undo.isEnabled());

        touch(activity, MotionEvent.ACTION_DOWN, 20, 300);
        for (int i = 1; i <= 5; i++) touch(activity, MotionEvent.ACTION_MOVE, 20 + 40 * i, 300);
        // The moves erase while the finger is still down, before UP.
        assertEquals(0, alpha(activity, 100, 50));
        touch(activity, MotionEvent.ACTION_MOVE, 220, 300, 100, 100);
        // The second finger, on the sixth move, cancels the short stroke and restores the pixel;
        // the UP then records nothing.
        assertEquals(255, alpha(activity, 100, 50));
        touch(activity, MotionEvent.ACTION_UP, 220, 300);
        assertFalse(undo.isEnabled());

        // After 20 moves the stroke is kept, and a second finger goes on erasing.
        touch(activity, MotionEvent.ACTION_DOWN, 20, 300);
        for (int i = 1; i <= 20; i++) touch(activity, MotionEvent.ACTION_MOVE, 20 + 5 * i, 300);
        touch(activity, MotionEvent.ACTION_MOVE, 200, 300, 100, 100);
        touch(activity, MotionEvent.ACTION_UP, 200, 300);
        // One-finger moves end at x 120, so (180, 50) is cleared only by the two-finger move to x
        // 200.
        assertEquals(0, alpha(activity, 180, 50));
        assertTrue(undo.isEnabled());
    }

    @Test
    public void filterTintsTheViewAndLeavesTheBitmap() throws Exception {
        EraseActivity activity = open(640, 320);
        activity.findViewById(R.id.lin_option_filter).performClick();
        RecyclerView swatches = activity.findViewById(R.id.recyclerColorSkin);
        // The filter option shows the swatches; the wait lets at least four rows lay out.
        AppHost.idleUntil(() -> swatches.getChildCount() > 3);
        swatches.getChildAt(3).performClick();
        AppHost.idleUntil(() -> swatches.getChildAt(3).findViewById(R.id.selectedBorder).getVisibility() == View.VISIBLE);
        // Selecting swatch 3 moves the selection border away from swatch 0.
        assertEquals(View.GONE, swatches.getChildAt(0).findViewById(R.id.selectedBorder).getVisibility());
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#ffecd7"), PorterDuff.Mode.MULTIPLY),
                ((ImageView) activity.findViewById(R.id.drawingImageView)).getColorFilter());
        // The MULTIPLY filter sits on the view only; the bitmap pixel is still RED.
        assertEquals(Color.RED, shown(activity).getPixel(100, 50));
    }

    @Test
    public void saveWritesWebpReplacesThePreviousSaveAndReturnsTheGalleryUri() throws Exception {
        EraseActivity activity = open(640, 320);
        File folder = new File(Environment.getExternalStorageDirectory(), "StickerMaker");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // The first save finishes the activity; the second save, on that same activity, waits
        // until the result URI ends in /2, the second inserted row.
        AppHost.idleUntil(activity::isFinishing);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        AppHost.idleUntil(() -> shadowOf(activity).getResultIntent().getParcelableExtra("selectedImagePath").toString().endsWith("/2"));

        File[] saved = folder.listFiles();
        // A single file means the second save replaced the first; its width of 320 shows the
        // fitted bitmap was saved, not the 640-wide original.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("sticker_\\d+\\.webp"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(320, image.getWidth());
        // Index 1 is the second insert; its _data column holds the saved file's path in the images
        // table.
        ShadowContentResolver.InsertStatement row = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(1);
        assertEquals(saved[0].getAbsolutePath(), row.getContentValues().getAsString("_data"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
    }

    @Test
    public void saveFailureShowsTheErrorAndStays() throws Exception {
        EraseActivity activity = open(640, 320);
        // A plain file named StickerMaker, where the folder should go, makes the write fail; the
        // toast shows the exception text and the screen stays open.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "StickerMaker").createNewFile());
        shadowOf(activity).clickMenuItem(R.id.action_save);
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOrAnUnreadableImageCancels() throws Exception {
        EraseActivity activity = open(640, 320);
        // Back closes the screen without saving.
        activity.onBackPressed();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        Intent missing = new Intent(RuntimeEnvironment.getApplication(), EraseActivity.class)
                .putExtra("uriImage", Uri.fromFile(new File("/missing.png")).toString());
        // An unreadable URI is run through setup and destroy, after which the result code is
        // RESULT_CANCELED.
        activity = Robolectric.buildActivity(EraseActivity.class, missing).setup().destroy().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
