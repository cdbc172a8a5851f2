/*
 * A plain TextView subclass with only the XML inflation constructor, so layouts can declare it; it
 * adds no behaviour.
 */
package com.elrivik.maker.yostickers.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view; no font file ships, so it keeps the system font.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
