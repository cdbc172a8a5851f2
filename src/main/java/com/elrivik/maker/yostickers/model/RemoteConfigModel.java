/*
 * The flags stay strings, which callers compare with ConstantsApp.YES; interstitialAdCounts is an
 * int, so a missing key leaves it at 0.
 */
package com.elrivik.maker.yostickers.model;

/**
 * The app's ad settings, mapped by Gson from the JSON keys of the same names.
 */
public class RemoteConfigModel {
    public String adsType;
    public String isEnableAds;
    public String isEnableBanner;
    public String isEnableInterstitial;
    public String bannerAdmob;
    public String bannerFacebook;
    public String interstitialAdmob;
    public int interstitialAdCounts;
}
