package com.elrivik.maker.yostickers.cropimgViewSticker.callbackSticker;

/**
 * Used for handling load result state.
 */
public interface LoadCallbackSticker extends CallbackSticker {

    /**
     * This method will be invoked when the image load successfully.
     */
    void onSuccess();

}
