/*
 * Holds the only two mutable choices, store type and listener, which AppRate's setters write and
 * DialogManager reads. Every other getter returns a fixed value, or a string resource looked up on
 * the given Context so that texts follow the current locale.
 */
package com.elrivik.maker.yostickers.rate;

import android.content.Context;
import android.view.View;

import com.elrivik.maker.yostickers.R;

/**
 * What DialogManager shows: texts from string resources, a title, all three buttons, not
 * cancelable, no custom view; the store type and listener are set through AppRate.
 */
final class DialogOptions {

    /**
     * Google Play unless setStoreType is called; a null passed in is stored as given.
     */
    private StoreType storeType = StoreType.GOOGLEPLAY;
    /**
     * Null until AppRate.setOnClickButtonListener is called.
     */
    private OnClickButtonListener listener;

    String getTitleText(Context context) {
        return context.getString(R.string.rate_dialog_title);
    }

    String getMessageText(Context context) {
        return context.getString(R.string.rate_dialog_message);
    }

    String getPositiveText(Context context) {
        return context.getString(R.string.rate_dialog_ok);
    }

    String getNeutralText(Context context) {
        return context.getString(R.string.rate_dialog_cancel);
    }

    String getNegativeText(Context context) {
        return context.getString(R.string.rate_dialog_no);
    }

    boolean shouldShowTitle() {
        return true;
    }

    boolean shouldShowNeutralButton() {
        return true;
    }

    boolean shouldShowNegativeButton() {
        return true;
    }

    /**
     * Always false, so the dialog is described as not cancelable.
     */
    boolean getCancelable() {
        return false;
    }

    /**
     * Null means no custom view is supplied.
     */
    View getView() {
        return null;
    }

    StoreType getStoreType() {
        return storeType;
    }

    void setStoreType(StoreType storeType) {
        this.storeType = storeType;
    }

    OnClickButtonListener getListener() {
        return listener;
    }

    void setListener(OnClickButtonListener listener) {
        this.listener = listener;
    }
}
