/*
 * Callbacks from a list row, each with the adapter position: one for a tap on the row, one for a
 * tap on its delete control.
 */
package com.elrivik.maker.yostickers.listener;

import android.view.View;

public interface CustomItemClickListener {
    void onItemClick(View view, int position);

    void onItemDelete(View view, int position);
}
