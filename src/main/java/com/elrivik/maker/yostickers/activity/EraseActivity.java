/*
 * An editing screen that loads an image from the "uriImage" intent extra, scales it down to fit
 * the display, and lets the user move/zoom it, erase parts of it to transparency with an offset
 * brush, or tint it with a multiply color filter. Erase strokes are drawn with a transparent SRC
 * paint onto bitmapMaster through canvasMaster, and are also kept in the parallel paths/brushSizes
 * lists so undo and redo can rebuild the display from lastEditedBitmap. The shared matrix field is
 * written by the move listener and read back to turn erase touches into bitmap pixels. Saving
 * draws the image container into a WEBP file, registers it with MediaStore and returns its URI as
 * the activity result.
 */
package com.elrivik.maker.yostickers.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrivik.maker.yostickers.R;
import com.elrivik.maker.yostickers.adapter.SkinColorAdapter;
import com.elrivik.maker.yostickers.custom.CustomTextView;
import com.elrivik.maker.yostickers.eraseOption.BrushImageView;
import com.elrivik.maker.yostickers.listener.BackgroundViewClickListenerSticker;
import com.elrivik.maker.yostickers.remote.ConstantsApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

public class EraseActivity extends BaseActivity {


    /**
     * Gesture states shared by both touch listeners: the move listener keeps them in mode, the
     * erase listener in strokeMode.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Angle between the first two pointers, set on each second-finger down in the move listener.
     */
    public float rotationDegrees = 0f;
    /**
     * Name of the WEBP written by the last save, so the next save in this activity deletes it
     * before writing a new one.
     */
    String oldSavedFileName;
    Uri savedImageUri;
    boolean isErase = false;
    Boolean isRotateImage = false;
    LinearLayout lin_erase,lin_option_erase, lin_skin_color,lin_option_filter,lin_sub_option, lin_option_move;
    CustomTextView tv_move, tv_erase, tv_filter;
    private ImageView iv_move, iv_erase, iv_filter;
    private RelativeLayout rel_sticker;
    ProgressDialog progressDialog;
    private BrushImageView brushImageView;
    private ImageView touchImageView;
    private RelativeLayout rlImageViewContainer;
    private ImageView ivUndo;
    private ImageView ivRedo;
    private SeekBar sbOffset;
    private SeekBar sbWidth;
    private Bitmap originalBitmap;
    /**
     * Image shown in touchImageView: lastEditedBitmap plus every stroke in paths, drawn through
     * canvasMaster.
     */
    private Bitmap bitmapMaster;
    private Bitmap resizedBitmap;
    /**
     * Base image for redraws; strokes pushed out of the undo window are drawn into it for good.
     */
    private Bitmap lastEditedBitmap;
    private Bitmap highResolutionOutput;
    private Canvas canvasMaster;
    private Path drawingPath;
    /**
     * Counts move samples in the current erase stroke, up to initialDrawingCountLimit.
     */
    private int initialDrawingCount;
    /**
     * After this many moves, a stroke keeps erasing even if a second finger comes down.
     */
    private int initialDrawingCountLimit = 20;
    private int imageViewWidth;
    private int imageViewHeight;

    // Fixed Values
    private int offset = 250;
    /**
     * Most strokes kept for undo; when a new stroke would exceed it, the oldest is baked into
     * lastEditedBitmap.
     */
    private int undoLimit = 10;

    /**
     * Stroke width in bitmap pixels for the current stroke: brushSize divided by the zoom at
     * ACTION_DOWN.
     */
    private int updatedBrushSize;
    private Point mainViewSize;
    /**
     * Brush diameter in screen pixels; the width seek bar sets it to 20 plus its progress.
     */
    private float brushSize = 70;
    private float currentx, currenty;
    /**
     * True once a point of the current stroke falls strictly inside the bitmap; only such strokes
     * enter the undo list.
     */
    private boolean isTouchOnBitmap;
    /**
     * True only when resizeBitmapByCanvas made a smaller copy, which decides how
     * makeHighResolutionOutput maps edits back to the original size.
     */
    private boolean isImageResized;
    /**
     * Set when a stroke reaches initialDrawingCountLimit moves, so later multi-pointer events
     * still erase.
     */
    private boolean isMultipleTouchErasing;
    /**
     * RGB_565 copy of the image view, redrawn on each move-listener event.
     */
    private Bitmap viewSnapshot;
    private int strokeMode;
    private float[] matrixValues;
    float radius;
    RecyclerView recyclerColorSkin;
    float scaleX;
    float translateX;
  float   translateY;
    private enum State {NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM}

    /**
     * Asks the media scanner to index the file at path, labeled "image/jpeg", with no completion
     * callback.
     */
    public static void notifyMediaScannerService(Context context,
                                                 final String path) {
        // Image format
        MediaScannerConnection.scanFile(context, new String[]{path},
                new String[]{"image/jpeg"}, null);

    }

    /**
     * From Lollipop on, makes the status and navigation bars transparent and sets the gradient
     * drawable as the window background so it shows behind them.
     */
    public static void setStatusBarGradient(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.gradient);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later the layout is drawn under the status bar; only on Lollipop and later
        // is the status bar color also set to transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }

        setStatusBarGradient(this);

        setContentView(R.layout.activity_edit_sticker);


        ConstantsApp.LoadBannerAds(this, findViewById(R.id.linAdView));


        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.txt_edit));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });
        // Created before initViews, since the move listener and the erase coordinate conversion
        // both read this matrix.
        matrix=new Matrix ();
        last=new PointF ();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rel_sticker = findViewById(R.id.rel_sticker);


        String imagePath = getIntent().getStringExtra("imagePath");

        drawingPath = new Path();

        mainViewSize = new Point();
        // Display size in pixels; initViews uses it for the container height and the fit width.
        getWindowManager().getDefaultDisplay().getSize(mainViewSize);


        lin_option_move = findViewById(R.id.lin_option_move);
        lin_option_erase = findViewById(R.id.lin_option_erase);
        lin_option_filter = findViewById(R.id.lin_option_filter);


        // Must run before setBitMap, which needs touchImageView, brushImageView, the undo/redo
        // buttons and the view size set here.
        initViews();

        Uri imageUri = Uri.parse(getIntent().getStringExtra("uriImage"));


        try {
            originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An image that can't be opened or decoded leaves nothing to edit, so the screen cancels.
        if (originalBitmap == null) {
            onBackPressed();
            return;
        }

        // Builds the scaled working bitmaps and shows them; needs originalBitmap to be non-null,
        // hence the check above.
        setBitMap();

        // Starts the brush overlay at the center of the display.
        updateBrush(mainViewSize.x / 2, mainViewSize.y / 2);


        recyclerColorSkin = findViewById(R.id.recyclerColorSkin);
        recyclerColorSkin.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Tapping a color multiplies touchImageView's drawing by it; the filter is on the view, so
        // bitmapMaster's pixels stay the same.
        SkinColorAdapter skinColorAdapter = new SkinColorAdapter(EraseActivity.this, getSkinColor(), new BackgroundViewClickListenerSticker() {
            @Override
            public void onPhotoClick(int position) {
                touchImageView.setColorFilter(Color.parseColor(getSkinColor().get(position)), PorterDuff.Mode.MULTIPLY);

            }
        });

        recyclerColorSkin.setAdapter(skinColorAdapter);


    }


    /**
     * Resolves drawable names bg1 through bg27 to resource IDs; getIdentifier yields 0 for any
     * name with no matching drawable.
     */
    private ArrayList<Integer> getBack() {

        ArrayList<Integer> images = new ArrayList<>();

        for (int i = 1; i <= 27; i++) {
            String path = "bg" + i;
            images.add(getResources().getIdentifier(path, "drawable", getPackageName()));
        }


        return images;
    }

    /**
     * Returns fifty-seven "#rrggbb" strings, in list order, for the color adapter; each must parse
     * with Color.parseColor.
     */
    private ArrayList<String> getSkinColor() {

        ArrayList<String> color = new ArrayList<>();

        color.add("#ffefde");
        color.add("#fff2e4");
        color.add("#fff5eb");
        color.add("#ffecd7");
        color.add("#ffe9d0");
        color.add("#ffe6ca");
        color.add("#ffe3c3");
        color.add("#fff8f0");
        color.add("#ffe0bd");
        color.add("#ffcbca");
        color.add("#ffd8d7");
        color.add("#ffdfde");
        color.add("#ffe5e4");
        color.add("#ffebeb");
        color.add("#ffcd94");
        color.add("#ffd29e");
        color.add("#ffd7a9");
        color.add("#ffdcb4");
        color.add("#ffe1be");
        color.add("#eac086");
        color.add("#ecc692");
        color.add("#eecc9e");
        color.add("#f0d2aa");
        color.add("#f2d9b6");
        color.add("#f4dfc2");
        color.add("#ffad60");
        color.add("#ffb56f");
        color.add("#ffbd7f");
        color.add("#ffc58f");
        color.add("#ffcd9f");
        color.add("#ffd6af");
        color.add("#583718");
        color.add("#774a21");
        color.add("#865425");
        color.add("#955d29");
        color.add("#a5672d");
        color.add("#b47132");
        color.add("#c47a36");
        color.add("#a46764");
        color.add("#ab7370");
        color.add("#b27f7d");
        color.add("#ba8b89");
        color.add("#c19895");
        color.add("#c8a4a2");
        color.add("#d7bcba");
        color.add("#dec8c7");
        color.add("#ffe39f");
        color.add("#ffe5a8");
        color.add("#ffe8b2");
        color.add("#ffebbb");
        color.add("#ffeec5");
        color.add("#fff1cf");
        color.add("#fff3d8");
        color.add("#fff6e2");
        color.add("#fff9eb");
        color.add("#fffcf5");
        color.add("#ffffff");


        return color;
    }

    /**
     * Euclidean distance between pointers 0 and 1; needs at least two pointers. For (0,0) and
     * (30,40) it gives 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));

    }


    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Calculate the degree to be rotated by.
     *
     * @return Degrees
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives the range -180 to 180 degrees; for pointer 0 at (0,0) and pointer 1 at
        // (10,10), the deltas are -10,-10 and the result is -135.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Picks a size the way a measure spec does: AT_MOST caps size at maxSize (size 800, max 600
     * gives 600), EXACTLY keeps size, UNSPECIFIED returns maxSize, and any other mode leaves size
     * as it is.
     */
    private int setViewSize(int mode, int size, int maxSize) {

        int retval = size;

        switch (mode) {
            case View.MeasureSpec.AT_MOST:
                retval = Math.min(maxSize, size);
                break;
            case View.MeasureSpec.EXACTLY:
                retval = size;
                break;

            case View.MeasureSpec.UNSPECIFIED:
                retval = maxSize;
        }
        return retval;
    }


    /**
     * Finds the views, sizes the image container, and wires the three mode buttons, undo/redo and
     * both seek bars.
     */
    public void initViews() {
        touchImageView = findViewById(R.id.drawingImageView);
        touchImageView.setOnTouchListener(new MoveTouchListener());
        brushImageView = findViewById(R.id.brushContainingView);

        rlImageViewContainer = findViewById(R.id.rl_image_view_container);
        ivUndo = findViewById(R.id.iv_undo);
        ivRedo = findViewById(R.id.iv_redo);
        iv_move = findViewById(R.id.iv_move);
        iv_erase = findViewById(R.id.iv_erase);
        iv_filter = findViewById(R.id.iv_filter);

        sbOffset = findViewById(R.id.sb_offset);
        sbWidth = findViewById(R.id.sb_width);

        // The container takes the full display height, so the fit height used for resizing is the
        // screen height, not the measured view height.
        rlImageViewContainer.getLayoutParams().height = mainViewSize.y;


        // imageViewWidth/Height are read by resizeBitmapByCanvas, so they must be set before
        // setBitMap runs.
        imageViewWidth = mainViewSize.x;
        imageViewHeight = rlImageViewContainer.getLayoutParams().height;

        tv_move = findViewById(R.id.tv_move);
        tv_erase = findViewById(R.id.tv_erase);
        tv_filter = findViewById(R.id.tv_filter);

        lin_erase = findViewById(R.id.lin_erase);
        lin_skin_color = findViewById(R.id.lin_skin_color);


        lin_sub_option = findViewById(R.id.lin_sub_option);
        lin_sub_option.setVisibility(View.GONE);

        // Starts in move mode: the move option is highlighted and the sub-option panels are
        // hidden.
        selectOption(0);
        lin_option_move.performClick();


        // Move mode hides the brush and the erase and color panels, and puts the pan/zoom listener
        // back on the image.
        lin_option_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isErase = false;
                selectOption(0);
                brushImageView.setVisibility(View.GONE);
                lin_sub_option.setVisibility(View.GONE);
                lin_erase.setVisibility(View.GONE);
                lin_skin_color.setVisibility(View.GONE);
                touchImageView.setOnTouchListener(new MoveTouchListener());
            }
        });

        // Erase mode shows the brush and its seek bars and swaps in the erase listener; isErase
        // gates every drawing call in that listener.
        lin_option_erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isErase = true;
                selectOption(1);
                brushImageView.setVisibility(View.VISIBLE);
                brushImageView.invalidate();
                lin_sub_option.setVisibility(View.VISIBLE);
                lin_erase.setVisibility(View.VISIBLE);
                lin_skin_color.setVisibility(View.GONE);
                touchImageView.setOnTouchListener(new EraseTouchListener());
            }
        });

        // Filter mode removes both listeners, so the image can neither move nor be erased while
        // colors are chosen.
        lin_option_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isErase = false;
                selectOption(3);
                brushImageView.setVisibility(View.GONE);
                lin_sub_option.setVisibility(View.VISIBLE);
                lin_skin_color.setVisibility(View.VISIBLE);
                lin_erase.setVisibility(View.GONE);
                touchImageView.setOnClickListener(null);
                touchImageView.setOnTouchListener(null);
            }
        });

        ivUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });

        ivRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redo();
            }
        });
        // Width progress 0 to 150 gives brushSize 20 to 170; the start progress of 50 matches the
        // default 70.
        sbWidth.setMax(150);
        sbWidth.setProgress((int) (brushSize - 20));
        sbWidth.setOnSeekBarChangeListener(new OnWidthSeekbarChangeListener());
        // Offset runs from 0 to 350 pixels, starting at 250.
        sbOffset.setMax(350);
        sbOffset.setProgress(offset);
        sbOffset.setOnSeekBarChangeListener(new OnOffsetSeekbarChangeListener());
    }

    /**
     * Sets all three labels and icons to black, then highlights the one for id: 0 move, 1 erase, 3
     * filter; id 2 leaves all black.
     */
    public void selectOption(int id) {
        tv_move.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
        iv_move.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorBlack));

        tv_erase.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
        iv_erase.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorBlack));
        tv_filter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));
        iv_filter.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.colorBlack));

        if (id == 0) {
            tv_move.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.endColor));
            iv_move.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.endColor));

        } else if (id == 1) {
            tv_erase.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.endColor));
            iv_erase.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.endColor));

        } else if (id == 2) {

        } else if (id == 3) {
            tv_filter.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.endColor));
            iv_filter.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.endColor));
        }
    }

    /**
     * Undo stack of finished strokes in bitmap coordinates, oldest first; redoPaths holds undone
     * strokes, last undone at the end.
     */
    private ArrayList<Path> paths = new ArrayList<Path>();
    private ArrayList<Path> redoPaths = new ArrayList<Path>();

    /**
     * Stroke widths matching paths and redoPaths index for index; every push or pop touches both
     * lists together.
     */
    private Vector<Integer> brushSizes = new Vector<Integer>();
    private Vector<Integer> redoBrushSizes = new Vector<Integer>();

    /**
     * Empties undo and redo history and disables both buttons; used after a new base bitmap is
     * built.
     */
    public void resetPathArrays() {
        ivUndo.setEnabled(false);
        ivRedo.setEnabled(false);

        paths.clear();
        brushSizes.clear();
        redoPaths.clear();
        redoBrushSizes.clear();
    }

    /**
     * Drops redo history once a new stroke begins, since those strokes no longer follow the
     * current state.
     */
    public void resetRedoPathArrays() {
        ivRedo.setEnabled(false);

        redoPaths.clear();
        redoBrushSizes.clear();
    }

    /**
     * Moves the newest stroke and its width to the redo stacks and redraws; with one stroke left,
     * undo is disabled after this pop. Does nothing when paths is empty.
     */
    public void undo() {
        if (paths.size() != 0) {
            if (paths.size() == 1) {
                ivUndo.setEnabled(false);
            }
            // Pop order keeps redo last-in first-out: undoing strokes A,B,C leaves redoPaths as
            // C,B,A, so redo restores C first.
            redoPaths.add(paths.remove(paths.size() - 1));
            redoBrushSizes.add(brushSizes.remove(brushSizes.size() - 1));

            if (!ivRedo.isEnabled()) {
                ivRedo.setEnabled(true);
            }
            updateCanvas();
        }
    }

    /**
     * Mirror of undo: moves the last undone stroke back onto paths and redraws with it.
     */
    public void redo() {
        if (redoPaths.size() != 0) {
            if (redoPaths.size() == 1) {
                ivRedo.setEnabled(false);
            }
            paths.add(redoPaths.remove(redoPaths.size() - 1));
            brushSizes.add(redoBrushSizes.remove(redoBrushSizes.size() - 1));

            if (!ivUndo.isEnabled()) {
                ivUndo.setEnabled(true);
            }
            updateCanvas();
        }
    }

    /**
     * Rebuilds the working image from originalBitmap: recycles the old scaled and display bitmaps,
     * makes a new base copy and display bitmap, and clears history because old strokes no longer
     * match.
     */
    public void setBitMap() {
        isImageResized = false;
        if (resizedBitmap != null) {
            resizedBitmap.recycle();
            resizedBitmap = null;
        }
        if (bitmapMaster != null) {
            bitmapMaster.recycle();
            bitmapMaster = null;
        }
        canvasMaster = null;
        resizedBitmap = resizeBitmapByCanvas();

        // Mutable copy used as the redraw base, so resizedBitmap itself is never drawn on.
        lastEditedBitmap = resizedBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // Same size as the base; canvasMaster draws into it, and touchImageView shows it.
        bitmapMaster = Bitmap.createBitmap(lastEditedBitmap.getWidth(), lastEditedBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        canvasMaster = new Canvas(bitmapMaster);
        canvasMaster.drawBitmap(lastEditedBitmap, 0, 0, null);

        touchImageView.setImageBitmap(bitmapMaster);

        resetPathArrays();

        brushImageView.invalidate();
    }

    /**
     * Fits originalBitmap to the view by its longer side, keeping aspect ratio, and returns a new
     * scaled bitmap only when that shrinks it.
     */
    public Bitmap resizeBitmapByCanvas() {

        float fixedWidth;
        float fixedHeight;
        float originalWidth = originalBitmap.getWidth();
        float originalHeight = originalBitmap.getHeight();

        // Landscape fits the width: 2000x1000 in a 1080-wide view gives 1080x540. Otherwise the
        // height is fitted: 1000x3000 with a 1920 view height gives 640x1920.
        if (originalWidth > originalHeight) {
            fixedWidth = imageViewWidth;
            fixedHeight = (fixedWidth * originalHeight) / originalWidth;
        } else {
            fixedHeight = imageViewHeight;
            fixedWidth = (fixedHeight * originalWidth) / originalHeight;
        }

        boolean widthFlag = false;
        boolean heightFlag = false;
        if (fixedWidth > originalWidth) {
            widthFlag = true;
        }
        if (fixedHeight > originalHeight) {
            heightFlag = true;
        }

        // Only scale down; a bitmap smaller than the view is used as it is
        if (widthFlag || heightFlag) {
            return originalBitmap;
        }
        // One factor serves both axes because the aspect ratio is kept: 1080/2000 gives 0.54.
        float scale = fixedWidth / originalWidth;


        Bitmap resized = Bitmap.createBitmap((int) fixedWidth, (int) fixedHeight, Bitmap.Config.ARGB_8888);

        Canvas newCanvas = new Canvas(resized);

        Matrix matrix = new Matrix();

        // Because fixedHeight equals originalHeight*scale in both branches, this translation comes
        // out as zero apart from float rounding.
        matrix.postTranslate(0, ((fixedHeight - originalHeight * scale) / 2));

        matrix.preScale(scale, scale);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        newCanvas.drawBitmap(originalBitmap, matrix, paint);

        // Tells makeHighResolutionOutput that edits must be scaled back up to originalBitmap's
        // size.
        isImageResized = true;
        return resized;
    }



    /**
     * Starts a stroke: moves the touch up by offset, maps it into bitmap pixels through the
     * current matrix, and fixes the stroke width for this zoom.
     */
    private void moveTopoint(float x, float y) {
        float zoom = getImageViewZoom();

        // Erasing happens offset pixels above the finger, so the finger does not hide the spot
        // being erased.
        y = y - offset;

        // A new stroke clears the redo history.
        if (redoPaths.size() > 0) {
            resetRedoPathArrays();
        }
        PointF translation = getImageViewTranslation();
        // Undoes the view matrix: with zoom 2, translation (100,50), offset 250 and a touch at
        // (300,600), y becomes 350 and the point is (100,150) in bitmap pixels.
        float translatedX = (x - translation.x) / zoom;
        float translatedY = (y - translation.y) / zoom;
        drawingPath.moveTo((int) translatedX, (int) translatedY);
        // Keeps the on-screen width constant: brushSize 70 at zoom 2 gives a 35-pixel stroke in
        // the bitmap.
        updatedBrushSize = (int) (brushSize / zoom);
    }

    /**
     * Adds a point to the current stroke using the same offset and matrix mapping as moveTopoint,
     * and counts samples toward the multi-touch threshold.
     */
    private void lineTopoint(Bitmap bitmap, float x, float y) {

        // The counter stops at the limit; reaching it exactly once sets isMultipleTouchErasing.
        if (initialDrawingCount < initialDrawingCountLimit) {
            initialDrawingCount++;
            if (initialDrawingCount == initialDrawingCountLimit) {
                isMultipleTouchErasing = true;
            }
        }
        float zoom = getImageViewZoom();
        y = y - offset;
        PointF translation = getImageViewTranslation();
        int translatedX = (int) ((x - translation.x) / zoom);
        int translatedY = (int) ((y - translation.y) / zoom);
        // Bounds are exclusive, so a point on row or column 0 does not mark the stroke as touching
        // the bitmap.
        if (!isTouchOnBitmap && (translatedX > 0 && translatedX < bitmap.getWidth())
                && (translatedY > 0 && translatedY < bitmap.getHeight())) {
            isTouchOnBitmap = true;
        }
        drawingPath.lineTo(translatedX, translatedY);
    }

    /**
     * Commits the finished stroke to the undo list, bakes in the oldest one when the list is at
     * undoLimit, and starts a fresh Path for the next stroke.
     */
    private void addDrawingPathToArrayList() {

        // With 10 strokes stored, stroke 0 is drawn into lastEditedBitmap before it is removed, so
        // its erasure stays after later redraws.
        if (paths.size() >= undoLimit) {
            updateLastEditedBitmapForUndoLimit();
            paths.remove(0);
            brushSizes.remove(0);
        }

        // The first stored stroke enables undo; redo is off because moveTopoint already cleared
        // it.
        if (paths.size() == 0) {
            ivUndo.setEnabled(true);
            ivRedo.setEnabled(false);
        }

        brushSizes.add(updatedBrushSize);
        paths.add(drawingPath);
        // A new Path is needed because the list keeps a reference to the old one.
        drawingPath = new Path();

    }

    /**
     * Redraws the whole current path on each move; since it only sets pixels to transparent,
     * repeating earlier segments changes nothing already erased.
     */
    private void drawOnTouchMove() {
        Paint paint = new Paint();
        paint.setStrokeWidth(updatedBrushSize);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // SRC with a transparent color replaces covered pixels with full transparency instead of
        // blending over them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvasMaster.drawPath(drawingPath, paint);
        touchImageView.invalidate();
    }

    /**
     * Draws only the oldest stored stroke (index 0) into lastEditedBitmap, using that stroke's own
     * width; callers must make sure paths is non-empty.
     */
    public void updateLastEditedBitmapForUndoLimit() {
        Canvas canvas = new Canvas(lastEditedBitmap);
        int brushSize;
        Paint paint;
        for (int i = 0; i < 1; i++) {
            brushSize = brushSizes.get(i);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(brushSize);
            canvas.drawPath(paths.get(i), paint);
        }
    }

    /**
     * Rebuilds the display from scratch: clears bitmapMaster, draws the base, then replays every
     * stored stroke with its width. Undo, redo and dropping a partial stroke all rely on this.
     */
    public void updateCanvas() {
        int brushSize;
        Paint paint;
        // Clearing first is needed because the base is drawn with no blend mode and would not
        // bring back pixels that are already transparent.
        canvasMaster.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvasMaster.drawBitmap(lastEditedBitmap, 0, 0, null);

        for (int i = 0; i < paths.size(); i++) {
            brushSize = brushSizes.get(i);
            paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setStrokeWidth(brushSize);
            canvasMaster.drawPath(paths.get(i), paint);
        }
        touchImageView.invalidate();
    }

    /**
     * BrushImageView gets half the brush size, matching the half-width reach of a round stroke of
     * width brushSize.
     */
    public void updateBrushWidth() {
        brushImageView.width = brushSize / 2;
        brushImageView.invalidate();
    }

    /**
     * Moves the overlay's stored centery by the change in offset: going from 250 to 300 adds 50.
     */
    public void updateBrushOffset() {
        float moveCentery = offset - brushImageView.offset;

        brushImageView.centery = brushImageView.centery + moveCentery;
        brushImageView.offset = offset;
        brushImageView.invalidate();
    }

    /**
     * Places the overlay at a touch point with the current offset and half-brush width.
     */
    public void updateBrush(float updatedCenterX, float updatedCenterY) {
        brushImageView.offset = offset;
        brushImageView.centerx = updatedCenterX;
        brushImageView.centery = updatedCenterY;
        brushImageView.width = brushSize / 2;
        brushImageView.invalidate();
    }

    public float getImageViewZoom() {
        return getCurrentZoom();
    }

    /**
     * Reads the x scale of matrix; the shown listeners only translate and scale it, so this is the
     * zoom on both axes.
     */
    public float getCurrentZoom() {
        matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public PointF getImageViewTranslation() {
        return getTransForm();
    }

    /**
     * Reads the x and y translation from matrix, in screen pixels.
     */
    public PointF getTransForm() {
        matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);
        PointF point = new PointF();
        point.set(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]);
        return point;
    }

    @Override
    protected void onStop() {
        removeImages();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Recycles each working bitmap that is non-null and sets its field to null; updateCanvas runs
     * first only if a canvas was ever made.
     */
    @Override
    protected void onDestroy() {
        removeImages();
        super.onDestroy();
        if (canvasMaster != null) updateCanvas();

        if (lastEditedBitmap != null) {
            lastEditedBitmap.recycle();
            lastEditedBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (resizedBitmap != null) {
            resizedBitmap.recycle();
            resizedBitmap = null;
        }
        if (bitmapMaster != null) {
            bitmapMaster.recycle();
            bitmapMaster = null;
        }
        if (highResolutionOutput != null) {
            highResolutionOutput.recycle();
            highResolutionOutput = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.app_save, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Switches to move mode first, which hides the brush overlay and detaches the erase
        // listener before the container is drawn to a file.
        if (item.getItemId() == R.id.action_save) {
            lin_option_move.performClick();
            saveImage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaves with RESULT_CANCELED and an empty intent; also used by onCreate when the image can't
     * be loaded.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, getString(R.string.txt_crop_image_saved), Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED, new Intent());
        finish();

    }

    /**
     * Point holder created in onCreate; no shown code reads it.
     */
    public PointF last;

    public MotionEvent getRotateEvent() {
        return rotateEvent;
    }

    MotionEvent rotateEvent;
    public Matrix matrix;
    private Matrix savedMatrix = new Matrix();

    /**
     * The matrix that getCurrentZoom and getTransForm read.
     */
    public Matrix getImageMatrix() {
        return matrix;
    }

    /**
     * Move-listener gesture state, one of NONE, DRAG or ZOOM.
     */
    private int mode = NONE;


    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing when the second pointer came down; the zoom factor is measured against it.
     */
    private float oldDist = 1f;
    /**
     * Both pointers' coordinates at second-finger down, cleared on each up.
     */
    private float[] lastEvent = null;
    Matrix rotateMatrix;
    private ImageView currentView;

    /**
     * Pans with one finger and pinch-zooms with two, always starting from savedMatrix so each move
     * applies the whole change since the gesture began rather than adding steps.
     */
    private class MoveTouchListener implements View.OnTouchListener {

        MoveTouchListener() {
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {

            currentView = (ImageView) v;


            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    // Saves the matrix at touch-down; DRAG moves are then computed as offsets from
                    // this state and start point.
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    mode = DRAG;
                    lastEvent = null;
                    break;

                case MotionEvent.ACTION_UP:
                    mode = NONE;
                    lastEvent = null;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(event);
                    // Pointers 10 pixels apart or closer are ignored for zoom, since a tiny
                    // starting spacing would give a large ratio.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        midPoint(mid, event);
                        mode = ZOOM;
                    }
                    lastEvent = new float[4];
                    lastEvent[0] = event.getX(0);
                    lastEvent[1] = event.getX(1);
                    lastEvent[2] = event.getY(0);
                    lastEvent[3] = event.getY(1);
                    // The angle is stored in rotationDegrees; this listener applies no rotation to matrix.
                    rotationDegrees = rotation(event);     // find the rotation degrees

                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    lastEvent = null;
                    break;

                // Fingers moved 40 pixels right from start shift the saved matrix 40 pixels right.
                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        matrix.set(savedMatrix);
                        float translateX = event.getX() - start.x;
                        float translateY = event.getY() - start.y;
                        matrix.postTranslate(translateX, translateY); // create the transformation in the matrix of points
                    } else if (mode == ZOOM) {

                        // Spacing going from 100 to 150 scales the saved matrix by 1.5 around the
                        // midpoint of the two fingers.
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            matrix.set(savedMatrix);
                            float scale = newDist / oldDist;
                            matrix.postScale(scale, scale, mid.x, mid.y);

                        }


                    }

                    break;


            }


            // Applied after every event, including DOWN and UP, which leave the matrix unchanged.
            touchImageView.setImageMatrix(matrix);


            // Needs the view to be laid out; a width or height of 0 makes createBitmap throw.
            viewSnapshot = Bitmap.createBitmap(currentView.getWidth(), currentView.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(viewSnapshot);


            touchImageView.draw(canvas); // draw the canvas

            return true;
        }


    }

    /**
     * Reuses one progress dialog, shown and non-cancelable, then starts the save in the
     * background; the task's onPostExecute dismisses it.
     */
    private void saveImage() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);

        progressDialog.setMessage(getString(R.string.txtPleaseWait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        new SaveImageTask().execute();

    }

    /**
     * Inserts a MediaStore row that points at filePath through the "_data" column, with the
     * current time as DATE_TAKEN; returns the new row's URI, or null if the insert fails.
     */
    public Uri addImageToGallery(String filePath) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put("_data", filePath);

        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    /**
     * Makes a save image at originalBitmap's size: if the working copy was scaled down, its
     * transparency is scaled back up as a mask, otherwise bitmapMaster is copied.
     */
    private void makeHighResolutionOutput() {
        if (isImageResized) {

            /****************Create bitmap level mask********************/
            Bitmap mask = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas canvas = new Canvas(mask);
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            Rect bitmapMaskRect = new Rect(0, 0, bitmapMaster.getWidth(), bitmapMaster.getHeight());
            Rect outputMaskRect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            // The mask starts fully white, then DST_OUT with the upscaled edited image leaves
            // alpha equal to one minus the edit's alpha, so erased areas become opaque in the
            // mask.
            canvas.drawRect(outputMaskRect, p);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(bitmapMaster, bitmapMaskRect, outputMaskRect, p);


            /**********Create the high resolution output bitmap and apply mask********************/
            highResolutionOutput = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
            Canvas highResCanvas = new Canvas(highResolutionOutput);
            highResCanvas.drawBitmap(originalBitmap, 0, 0, null);
            Paint pHighRes = new Paint();
            pHighRes.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // DST_OUT with the mask removes the original's pixels where the mask is opaque: an
            // erased pixel (edit alpha 0, mask alpha 1) becomes transparent, a kept one stays full
            // resolution.
            highResCanvas.drawBitmap(mask, 0, 0, pHighRes);

            if (mask != null && !mask.isRecycled()) {
                mask.recycle();
            }
        } else {
            // Without resizing, bitmapMaster is already at original size, so a mutable copy is
            // enough.
            highResolutionOutput = bitmapMaster.copy(bitmapMaster.getConfig(), true);

        }
    }

    /**
     * Writes the bitmap as PNG into the app folder on external storage, recycles it, then asks the
     * media scanner to index the file.
     */
    public void savePhoto(Bitmap imageBitmap) {

        File photoFolder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder));
        photoFolder.mkdir();
        Calendar autoCalendar = Calendar.getInstance();
        StringBuilder stringBuilder = new StringBuilder();
        // The name joins the fields with no separators, so different times can give the same name;
        // Calendar.MONTH counts from 0 for January.
        stringBuilder.append(autoCalendar.get(Calendar.MONTH));
        stringBuilder.append(autoCalendar.get(Calendar.DAY_OF_MONTH));
        stringBuilder.append(autoCalendar.get(Calendar.YEAR));
        stringBuilder.append(autoCalendar.get(Calendar.HOUR_OF_DAY));
        stringBuilder.append(autoCalendar.get(Calendar.MINUTE));
        stringBuilder.append(autoCalendar.get(Calendar.SECOND));
        File file = new File(photoFolder, stringBuilder.toString() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {

            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bitmap is recycled here, so the caller must not draw or save it again.
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
        }

        scanPhoto(file.toString());
    }

    /**
     * Kept in msConn because the callbacks need the same connection to scan and then disconnect.
     */
    public void scanPhoto(final String imageFileName) {
        msConn = new MediaScannerConnection(EraseActivity.this, new ScanPhotoConnection(imageFileName));
        msConn.connect();
    }

    private MediaScannerConnection msConn;

    /**
     * Runs the scan once connected and disconnects when the scan reports completion.
     */
    class ScanPhotoConnection implements MediaScannerConnection.MediaScannerConnectionClient {
        final String imageFileName;

        ScanPhotoConnection(final String imageFileName) {
            this.imageFileName = imageFileName;
        }

        @Override
        public void onMediaScannerConnected() {
            EraseActivity.this.msConn.scanFile(imageFileName, null);
        }

        @Override
        public void onScanCompleted(final String path, final Uri uri) {
            EraseActivity.this.msConn.disconnect();

        }
    }


    private class OnWidthSeekbarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress 0 gives a 20-pixel brush, so the brush never reaches zero.
            brushSize = 20 + progress;
            updateBrushWidth();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    private class OnOffsetSeekbarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the overlay moves at once; new strokes read the new offset in moveTopoint and
            // lineTopoint.
            offset = progress;
            updateBrushOffset();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Turns touches into erase strokes: one pointer draws, while an early second pointer cancels
     * the partial stroke until all fingers lift. Uses getAction without masking, so pointer-up
     * matches only when no pointer-index bits are set.
     */
    private class EraseTouchListener implements View.OnTouchListener {

        EraseTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            // Once a stroke has 20 moves, isMultipleTouchErasing keeps this branch active even
            // with more than one pointer.
            if (event.getPointerCount() == 1 || isMultipleTouchErasing) {
                if (action == MotionEvent.ACTION_DOWN) {
                    isTouchOnBitmap = false;
                    strokeMode = DRAG;
                    initialDrawingCount = 0;
                    isMultipleTouchErasing = false;
                    // Each DOWN resets the per-stroke flags before starting the path, so state
                    // from the last stroke never carries over.
                    moveTopoint(event.getX(), event.getY());
                    if (isErase)
                        updateBrush(event.getX(), event.getY());
                } else if (action == MotionEvent.ACTION_MOVE) {
                    if (strokeMode == DRAG) {
                        currentx = event.getX();
                        currenty = event.getY();
                        if (isErase)
                            updateBrush(currentx, currenty);
                        // The point is added even when not erasing, but drawing and committing are
                        // both gated by isErase.
                        lineTopoint(bitmapMaster, currentx, currenty);
                        if (isErase)
                            drawOnTouchMove();
                    }
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                    // Strokes that never touched the bitmap are not committed; the path stays in
                    // drawingPath and the next moveTopoint starts a new subpath in it.
                    if (strokeMode == DRAG && isTouchOnBitmap && isErase)
                        addDrawingPathToArrayList();
                    isMultipleTouchErasing = false;
                    initialDrawingCount = 0;
                    strokeMode = NONE;
                }
            } else {
                // A second finger early in a stroke redraws from the stored strokes, which removes
                // the partial erasure, and the path is reset.
                if (initialDrawingCount > 0) {
                    updateCanvas();
                    drawingPath.reset();
                    initialDrawingCount = 0;
                }
                strokeMode = ZOOM;
            }

            // Repeated here so the multi-pointer branch also ends the gesture on lift.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP)
                strokeMode = NONE;

            return true;
        }
    }

    /**
     * Saves highResolutionOutput as PNG while the window ignores touches, then shows a centered
     * "PNG Saved" toast and accepts touches again.
     */
    private class ImageSaveByAsync extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // FLAG_NOT_TOUCHABLE stops the window from taking input while the background write
            // runs.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                savePhoto(highResolutionOutput);

                return true;

            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Toast imageSavedMessage = Toast.makeText(getBaseContext(), "PNG Saved", Toast.LENGTH_LONG);
            imageSavedMessage.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER, 0, 0);
            imageSavedMessage.show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

    }

    /**
     * Draws the image container into a bitmap, writes it as WEBP, registers it in MediaStore, and
     * on success returns its URI in "selectedImagePath" with RESULT_OK; any exception is returned
     * and shown as a toast.
     */
    private class SaveImageTask extends AsyncTask<String, String, Exception> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Exception doInBackground(String... params) {
            // Captures what the container shows, including the view matrix and any color filter,
            // at the container's size rather than the bitmap's.
            Bitmap expImage = Bitmap.createBitmap(rlImageViewContainer.getWidth(), rlImageViewContainer.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(expImage);
            rlImageViewContainer.draw(canvas);


            // The folder name is appended straight to the storage path; mkdirs creates any missing
            // parent folders.
            String appPath = Environment.getExternalStorageDirectory().toString() + getString(R.string.app_folder);
            File file = new File(appPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            String app_fileName = getString(R.string.app_file) + System.currentTimeMillis() + ".webp";

            File stickerFile = new File(file, app_fileName);

            // Repeated saves from this screen keep only the latest file on disk.
            if (oldSavedFileName != null) {
                File oldStickerFile = new File(file, oldSavedFileName);

                if (oldStickerFile.exists())
                    oldStickerFile.delete();

            }

            oldSavedFileName = app_fileName;

            try {

                try (FileOutputStream out = new FileOutputStream(stickerFile)) {
                    // Quality 75 on a 0 to 100 scale; the stream closes even if compress or flush
                    // throws.
                    expImage.compress(Bitmap.CompressFormat.WEBP, 75, out);
                    out.flush();
                }

                // savedImageUri keeps its earlier value when the insert returns null, and stays
                // null if there was none.
                Uri imageFileUri = addImageToGallery(stickerFile.getAbsolutePath());
                if (imageFileUri != null) {
                    savedImageUri = imageFileUri;
                }

                EraseActivity.notifyMediaScannerService(EraseActivity.this, stickerFile.getAbsolutePath());
            } catch (Exception e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception e) {
            super.onPostExecute(e);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (e == null) {
                // The Uri is Parcelable, so the caller reads "selectedImagePath" as a Uri, not a
                // String.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("selectedImagePath", savedImageUri);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else {
                // On failure the activity stays open so the user can try saving again.
                Toast.makeText(EraseActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
