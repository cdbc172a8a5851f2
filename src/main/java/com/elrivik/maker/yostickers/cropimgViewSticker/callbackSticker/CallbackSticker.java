package com.elrivik.maker.yostickers.cropimgViewSticker.callbackSticker;

/**
 * The base callback interface without onSuccess method.
 * */
public interface CallbackSticker {

    /**
     * This method will be invoked when the crop or save goes wrong.
     *
     * @param e the exception.
     */
    void onError(Throwable e);

}
