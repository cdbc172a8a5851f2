/*
 * Holds global ad and force-update settings as mutable static strings, compared case-insensitively
 * against the YES, ADMOB and FACEBOOK constants. LoadBannerAds reads them to decide whether to
 * show a banner and from which network. It then builds an AdMob or Audience Network banner view
 * and adds it to the caller's container. Connectivity is judged from the application context
 * obtained through MainApplication.
 */
package com.elrivik.maker.yostickers.remote;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.elrivik.maker.yostickers.MainApplication;

public class ConstantsApp {

    public static final String NO = "false";
    public static final String YES = "true";
    public static final String FACEBOOK = "facebook";

    public static final String NOADS = "noAds";
    public static final String ADMOB = "admob";


    /**
     * Every string setting starts empty, so until something assigns them LoadBannerAds does
     * nothing, because "".equalsIgnoreCase("true") is false.
     */
    public static String adsType = "";
    public static String isEnableAds = "";
    public static String forceUpdateRequired = "";
    public static String forceUpdateCurrentVersion = "";
    public static String forceUpdateStoreUrl = "";
    public static String isEnableBanner = "";
    public static String isEnableNative = "";
    public static String appIdAdmob = "";
    public static String bannerAdmob = "";
    public static String isEnableInterstitial = "";
    /**
     * Number of calls between interstitials; FullScreenAdsManagerClass copies it into its enum
     * constants when that enum is first loaded.
     */
    public static int interstitialAdCounts = 3;
    public static String interstitialAdmob = "";
    public static String nativeAdmob = "";
    public static String bannerFacebook = "";
    public static String interstitialFacebook = "";
    public static String nativeFacebook = "";
    public static String layoutBlemish = "";

    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                MainApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Looks only at the active network, of any type, and counts one that is still connecting
        // as connected; no active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static void LoadBannerAds(Activity context, LinearLayout adContainer) {
        // Three gates must all pass: the device is online, ads are enabled, and a banner is
        // enabled for the chosen network. An adsType such as "noAds" matches neither branch, so
        // nothing is added.
        if (ConstantsApp.isConnected() && isEnableAds.equalsIgnoreCase(ConstantsApp.YES)) {
            if (adsType.equalsIgnoreCase(ConstantsApp.ADMOB)) {
                if (isEnableBanner.equalsIgnoreCase(YES)) {
                    //Google Banner
                    loadBannerGoogle(context, adContainer);
                }
            } else if (adsType.equalsIgnoreCase(ConstantsApp.FACEBOOK)) {
                if (isEnableBanner.equalsIgnoreCase(YES)) {
                    //FACEBOOK banner
                    loadBannerFacebook(context, adContainer);
                }
            }
        }
    }

    private static void loadBannerFacebook(Activity activity, LinearLayout adContainer) {
        // The placement id comes from bannerFacebook, and the banner has a fixed height of 50 dp.
        AdView facebookAdView = new AdView(activity, bannerFacebook, AdSize.BANNER_HEIGHT_50);
        // All callbacks are empty, so load errors are silently ignored.
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        AdView.AdViewLoadConfig loadAdConfig = facebookAdView
                .buildLoadAdConfig()
                .withAdListener(adListener)
                .build();
        facebookAdView.loadAd(loadAdConfig);
        adContainer.addView(facebookAdView);
        facebookAdView.loadAd();
    }

    private static void loadBannerGoogle(Activity activity, LinearLayout adContainer) {
        com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
        // The size and ad unit id must be set before loadAd, because the Google Mobile Ads SDK
        // rejects a load without them.
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        mAdView.setAdUnitId(bannerAdmob);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Only onAdLoaded logs anything; the other callbacks do nothing.
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("ADSTAG", "Banner onAdLoaded()");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });
        adContainer.addView(mAdView);
        // Only the AdMob path makes the container visible; the Facebook path leaves its visibility
        // unchanged.
        adContainer.setVisibility(View.VISIBLE);
    }
}
