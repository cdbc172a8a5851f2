package com.elrivik.maker.yostickers.cropimgViewSticker.callbackSticker;

import android.graphics.Bitmap;

/**
 * Used for handling crop result state.
 */
public interface CropCallbackSticker extends CallbackSticker {

    /**
     * This method will be invoked when the crop finishs.
     *
     * @param cropped The cropped image.
     */
    void onSuccess(Bitmap cropped);

}
