/*
 * The fluent setters feed the one DialogOptions that DialogManager.create receives; the timing
 * decision uses only the values PreferenceHelper stores.
 */
package com.elrivik.maker.yostickers.rate;

import android.content.Context;

/**
 * Shows the rate dialog while prompting is still agreed and the remind interval has passed since
 * it was last started; the first call only starts the interval.
 */
public final class AppRate {

    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long REMIND_INTERVAL_MILLIS = 24L * 60 * 60 * 1000;

    private final DialogOptions options = new DialogOptions();

    public AppRate setStoreType(StoreType storeType) {
        options.setStoreType(storeType);
        return this;
    }

    public AppRate setOnClickButtonListener(OnClickButtonListener listener) {
        options.setListener(listener);
        return this;
    }

    /**
     * Returns whether the dialog was shown.
     */
    public boolean showRateDialogIfMeetsConditions(Context context) {
        // A stored 0 means the interval was never started, so the first call records now and
        // returns false. A later call 23 hours on returns false; one 25 hours on shows the dialog,
        // unless prompting was turned off.
        long started = PreferenceHelper.getRemindInterval(context);
        if (started == 0) {
            PreferenceHelper.setRemindInterval(context);
            return false;
        }
        if (!PreferenceHelper.getIsAgreeShowDialog(context)
                || System.currentTimeMillis() - started < REMIND_INTERVAL_MILLIS) {
            return false;
        }
        DialogManager.create(context, options).show();
        return true;
    }
}
