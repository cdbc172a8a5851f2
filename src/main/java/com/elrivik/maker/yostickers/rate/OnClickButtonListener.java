/*
 * Callback told which dialog button was pressed, after the preferences update.
 */
package com.elrivik.maker.yostickers.rate;

public interface OnClickButtonListener {

    void onClickButton(int which);

}
