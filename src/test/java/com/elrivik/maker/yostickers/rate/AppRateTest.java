/*
 * Checks the rate prompt's timing and buttons through AppRate on a bare Activity. The prompt is
 * made due by backdating the rate_remind_interval timestamp in rate_pref_file. The press helper
 * makes the prompt due, shows it, clicks one button and checks that the listener heard that
 * button. The tests chain presses and then check whether the prompt comes back.
 */
package com.elrivik.maker.yostickers.rate;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elrivik.maker.yostickers.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRateTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int heard;
    /**
     * The listener stores which button was pressed, so press can check it.
     */
    private final AppRate rate = new AppRate().setOnClickButtonListener(which -> heard = which);

    private void remindIntervalStartedDaysAgo(int days) {
        activity.getSharedPreferences("rate_pref_file", 0).edit()
                .putLong("rate_remind_interval", System.currentTimeMillis() - days * 86_400_000L).commit();
    }

    /** Makes the prompt due, shows it and presses one of its buttons, which the listener hears. */
    private void press(int button) {
        remindIntervalStartedDaysAgo(2);
        // Two days back is enough to make the prompt due.
        assertTrue(rate.showRateDialogIfMeetsConditions(activity));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(button, heard);
    }

    @Test
    public void launcherPromptsOnceTheRemindIntervalHasPassed() throws Exception {
        AppHost.launch();
        // A fresh launch stores a new interval start and shows no prompt; only after backdating
        // does the next launch show it.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        remindIntervalStartedDaysAgo(2);
        AppHost.launch();
        assertEquals("Rate this app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void neutralRemindsLaterAndNegativeStopsPrompting() {
        press(BUTTON_NEUTRAL);
        // Neutral restarts the interval, so the prompt is not due straight after.
        assertFalse(rate.showRateDialogIfMeetsConditions(activity));
        press(BUTTON_NEGATIVE);
        // Negative stops prompting for good: even with the interval backdated again, no prompt
        // appears.
        remindIntervalStartedDaysAgo(2);
        assertFalse(rate.showRateDialogIfMeetsConditions(activity));
    }

    @Test
    public void positiveOpensTheStoreListingAndStopsPrompting() {
        press(BUTTON_POSITIVE);
        // Positive opens the market details URL for the app's package and also stops later
        // prompts.
        assertEquals("market://details?id=com.elrivik.maker.yostickers", shadowOf(activity).getNextStartedActivity().getDataString());
        remindIntervalStartedDaysAgo(2);
        assertFalse(rate.showRateDialogIfMeetsConditions(activity));

        // Clearing the preferences lifts the stop, so the prompt can show again for the Amazon
        // check.
        activity.getSharedPreferences("rate_pref_file", 0).edit().clear().commit();
        rate.setStoreType(StoreType.AMAZON);
        press(BUTTON_POSITIVE);
        assertEquals("amzn://apps/android?p=com.elrivik.maker.yostickers", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
