/*
 * Contract for a timed, cancellable animation that reports progress to added listeners.
 */
package com.elrivik.maker.yostickers.cropimgViewSticker.animationSticker;

public interface SimpleValueAnimator {

    void startAnimation(long duration);

    void cancelAnimation();

    boolean isAnimationStarted();

    void addAnimatorListener(SimpleValueAnimatorListener animatorListener);
}
