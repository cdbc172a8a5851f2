/*
 * Manages one shared AdMob interstitial and shows it only on every Nth call for a given slot. Each
 * ALL_PREFS slot keeps its call count in SharedPref, and both fullScreenAdViewChecks and
 * checkFBAds advance that count. A GetBackPointer continuation runs either at once or after the
 * shown ad closes.
 */
package com.elrivik.maker.yostickers.remote;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FullScreenAdsManagerClass {

    public static InterstitialAd interstitialAd;

    public static final String ATTR_ON_ADS_CLICKS_VIEW1 = "ATTR_ON_ADS_CLICKS_VIEW1";
    public static final String ATTR_ON_ADS_CLICKS_VIEW2 = "ATTR_ON_ADS_CLICKS_VIEW2";
    public static final String ATTR_ON_ADS_CLICKS_VIEW3 = "ATTR_ON_ADS_CLICKS_VIEW3";


    public static void initAd(Context context) {
        // The ad is created only once, so its unit id is whatever interstitialAdmob held on the
        // first call.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(ConstantsApp.interstitialAdmob);
        }
        loadFullScreenAd(context);

    }

//    For the admob Ads

    public static void loadFullScreenAd(Context context) {

        // Skips the request when no ad exists yet, when one is already loaded, or when the device
        // is offline.
        if (interstitialAd != null && !interstitialAd.isLoaded() && ConstantsApp.isConnected()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }


    public static void fullScreenAdViewChecks(Context context, ALL_PREFS pref, GetBackPointer getBackPointer) {
        int lastAdShown = SharedPref.getInstance().getInt(pref.prefName, 0);
        // The count is stored incremented before the decision. With value 3, the stored counts 0,
        // 1, 2 and 3 make the fourth call show the ad, and the next one is the seventh call.
        SharedPref.getInstance().setInt(pref.prefName, lastAdShown + 1);
        if (lastAdShown != 0 && (lastAdShown % pref.value == 0) && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloads right after the ad closes so the next eligible call has an ad ready,
                    // then resumes the caller's flow.
                    loadFullScreenAd(context);
                    if (getBackPointer != null)
                        getBackPointer.returnAction();
                    super.onAdClosed();
                }
            });
        } else if (getBackPointer != null)
            getBackPointer.returnAction();
    }

    public static boolean checkFBAds(ALL_PREFS pref) {
        int lastAdShown = SharedPref.getInstance().getInt(pref.prefName, 0);
        SharedPref.getInstance().setInt(pref.prefName, lastAdShown + 1);
        return lastAdShown != 0 && lastAdShown % pref.value == 0;
    }

    public interface GetBackPointer {
        void returnAction();
    }

    public enum ALL_PREFS {
        /**
         * The enum constants read interstitialAdCounts once, when the enum is initialised; later
         * changes to that field do not reach them.
         */
        ATTR_ON_ADS_CLICKS1(ATTR_ON_ADS_CLICKS_VIEW1, ConstantsApp.interstitialAdCounts),
        ATTR_ON_ADS_CLICKS3(ATTR_ON_ADS_CLICKS_VIEW3, ConstantsApp.interstitialAdCounts),
        ATTR_ON_ADS_CLICKS2(ATTR_ON_ADS_CLICKS_VIEW2, ConstantsApp.interstitialAdCounts);
        private String prefName;
        private int value;

        ALL_PREFS(String prefName, int value) {
            this.prefName = prefName;
            this.value = value;
        }
    }
}
