/*
 * Exercises the ad helpers in ConstantsApp and FullScreenAdsManagerClass against the ad stubs. The
 * banner helper sets the static ad switches and loads a banner into a fresh container. The
 * interstitial tests call the click check repeatedly and record on which calls the ad shows and
 * when the follow-up action runs. The switches are static strings that all code shares, so each
 * test sets the ones it relies on.
 */
package com.elrivik.maker.yostickers.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.LinearLayout;

import com.elrivik.maker.yostickers.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    /** Loads the banner with these settings into a new container and gives that container. */
    private LinearLayout banner(String adsType, String enableAds, String enableBanner) {
        // These are static strings, so they stay set for later calls in the same test.
        ConstantsApp.adsType = adsType;
        ConstantsApp.isEnableAds = enableAds;
        ConstantsApp.isEnableBanner = enableBanner;
        LinearLayout container = new LinearLayout(activity);
        ConstantsApp.LoadBannerAds(activity, container);
        return container;
    }

    @Test
    public void bannerOfTheNetworkThatTheSettingsName() {
        // Mixed-case ADMOB, TRUE and True still give an AdMob banner, so these settings are
        // compared without regard to case.
        com.google.android.gms.ads.AdView admob = (com.google.android.gms.ads.AdView) banner("ADMOB", "TRUE", "True").getChildAt(0);
        assertEquals("admob-banner-unit", admob.getAdUnitId());
        com.facebook.ads.AdView facebook = (com.facebook.ads.AdView) banner("facebook", "true", "true").getChildAt(0);
        assertEquals("facebook-banner-placement", facebook.getPlacementId());
    }

    @Test
    public void noBannerUnlessOnlineAndEnabled() {
        // No banner is added for the noAds type, or with ads or banners switched off, for either
        // network.
        assertEquals(0, banner("noAds", "true", "true").getChildCount());
        assertEquals(0, banner("admob", "false", "true").getChildCount());
        assertEquals(0, banner("admob", "true", "false").getChildCount());
        assertEquals(0, banner("facebook", "true", "false").getChildCount());
        // With no active network the container stays empty even when every switch is on.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(0, banner("admob", "true", "true").getChildCount());
    }

    @Test
    public void interstitialShowsEveryThirdCallAfterTheFirstAndWaitsForItsClose() {
        FullScreenAdsManagerClass.initAd(context);
        assertEquals("admob-interstitial-unit", FullScreenAdsManagerClass.interstitialAd.getAdUnitId());
        // Draining the looper lets the stub's posted load finish, so the ad reports loaded before
        // the first call.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> shown = new ArrayList<>();
        int[] returned = {0};
        for (int call = 1; call <= 10; call++) {
            FullScreenAdsManagerClass.fullScreenAdViewChecks(context, FullScreenAdsManagerClass.ALL_PREFS.ATTR_ON_ADS_CLICKS2, () -> returned[0]++);
            // The stub's show clears loaded at once, so a false isLoaded right after the call
            // means the ad was shown on that call.
            if (!FullScreenAdsManagerClass.interstitialAd.isLoaded()) {
                shown.add(call);
                // While the ad is up, the action has not run; it runs only after the stub posts
                // onAdClosed and the looper drains.
                assertEquals(call - 1, returned[0]);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(call, returned[0]);
            // After each drain the ad is loaded again, so every close leads to a new load.
            assertTrue(FullScreenAdsManagerClass.interstitialAd.isLoaded());
        }
        // The ad shows on calls 4, 7 and 10: three calls pass without it, then it shows on every
        // third call.
        assertEquals(Arrays.asList(4, 7, 10), shown);
        // Every call adds one to ATTR_ON_ADS_CLICKS_VIEW2 in the MyAds preferences, and clearData
        // resets it to 0.
        assertEquals(10, context.getSharedPreferences("MyAds", 0).getInt(FullScreenAdsManagerClass.ATTR_ON_ADS_CLICKS_VIEW2, 0));
        SharedPref.getInstance().clearData();
        assertEquals(0, context.getSharedPreferences("MyAds", 0).getInt(FullScreenAdsManagerClass.ATTR_ON_ADS_CLICKS_VIEW2, 0));
    }

    @Test
    public void withNoAdLoadedTheActionRunsAtOnceAndFacebookCountsTheSame() {
        int[] returned = {0};
        List<Integer> due = new ArrayList<>();
        for (int call = 1; call <= 7; call++) {
            // Without initAd there is no interstitial, so the action runs before
            // fullScreenAdViewChecks returns, on every call.
            FullScreenAdsManagerClass.fullScreenAdViewChecks(context, FullScreenAdsManagerClass.ALL_PREFS.ATTR_ON_ADS_CLICKS1, () -> returned[0]++);
            assertEquals(call, returned[0]);
            // checkFBAds keeps its own count under ATTR_ON_ADS_CLICKS3 and is due on calls 4 and
            // 7, the same schedule as the AdMob check.
            if (FullScreenAdsManagerClass.checkFBAds(FullScreenAdsManagerClass.ALL_PREFS.ATTR_ON_ADS_CLICKS3)) due.add(call);
        }
        assertNull(FullScreenAdsManagerClass.interstitialAd);
        assertEquals(Arrays.asList(4, 7), due);
    }
}
