/*
 * Callback for a tap on the photo at the given adapter position.
 */
package com.elrivik.maker.yostickers.listener;

public interface BackgroundViewClickListenerSticker {
    void onPhotoClick(int position);
}
