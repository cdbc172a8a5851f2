package com.elrivik.maker.yostickers.cropimgViewSticker.callbackSticker;

import android.net.Uri;

/**
 * Used for handling save result state.
 */
public interface SaveCallbackSticker extends CallbackSticker {

    /**
     * This method will be invoked when the crop image successfully.
     */
    void onSuccess(Uri uri);

}
