/*
 * Drawn entirely from four public fields that the erase screen sets; onDraw reads them on every
 * pass, so a change shows only after a redraw.
 */
package com.elrivik.maker.yostickers.eraseOption;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The brush marker: the outline of radius width where an erase stroke hits, offset px above the
 * finger, and a small mark at the finger.
 */
public class BrushImageView extends View {
    /**
     * width is the ring's radius. For example, centery 400 and offset 300 put the ring's centre at
     * y 100, while the dot stays at y 400.
     */
    public float centerx, centery, width, offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One Paint serves both shapes, so its style is reset before each circle.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerx, centery - offset, width, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerx, centery, 8, paint);
    }
}
