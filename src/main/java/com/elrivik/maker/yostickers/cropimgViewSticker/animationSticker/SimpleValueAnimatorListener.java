/*
 * Callbacks for an animation's start, each progress value, and end.
 */
package com.elrivik.maker.yostickers.cropimgViewSticker.animationSticker;

public interface SimpleValueAnimatorListener {

    void onAnimationStarted();

    void onAnimationUpdated(float scale);

    void onAnimationFinished();
}
