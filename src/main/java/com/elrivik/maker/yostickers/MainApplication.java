/*
 * Runs once per process, before any activity. It publishes the static instance first, because
 * SharedPreferencesHelper looks up getInstance for its Context. It then parses the raw settings
 * and copies them field by field into the static fields of ConstantsApp, which the activities and
 * ad code read later. Finally it seeds baseUrl from a string resource.
 */
package com.elrivik.maker.yostickers;

import android.app.Application;

import com.elrivik.maker.yostickers.model.RemoteConfigModel;
import com.elrivik.maker.yostickers.remote.ConstantsApp;
import com.elrivik.maker.yostickers.remote.ResponseParser;
import com.elrivik.maker.yostickers.support.SharedPreferencesHelper;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Applies the shipped settings to ConstantsApp and stores the default base URL when none is
 * stored.
 */
public class MainApplication extends Application {

    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the SharedPreferencesHelper calls below, which reach the preferences
        // through getInstance.
        instance = this;
        applySettings();
        SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance();
        // An empty stored value counts as absent, so a blank baseUrl is replaced by the resource
        // default as well; a non-empty one is kept.
        if (preferences.getString("baseUrl", "").isEmpty()) {
            preferences.setString("baseUrl", getString(R.string.base_url));
        }
    }

    /**
     * Must run before FullScreenAdsManagerClass.ALL_PREFS is first used, which reads
     * interstitialAdCounts once.
     */
    private void applySettings() {
        InputStream stream = getResources().openRawResource(R.raw.settings);
        // The \\A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty file makes next() throw NoSuchElementException.
        String json = new Scanner(stream, "UTF-8").useDelimiter("\\A").next();
        RemoteConfigModel settings = ResponseParser.parseResponseAppModel(json);
        ConstantsApp.adsType = settings.adsType;
        ConstantsApp.isEnableAds = settings.isEnableAds;
        ConstantsApp.isEnableBanner = settings.isEnableBanner;
        ConstantsApp.isEnableInterstitial = settings.isEnableInterstitial;
        ConstantsApp.bannerAdmob = settings.bannerAdmob;
        ConstantsApp.bannerFacebook = settings.bannerFacebook;
        ConstantsApp.interstitialAdmob = settings.interstitialAdmob;
        ConstantsApp.interstitialAdCounts = settings.interstitialAdCounts;
    }
}
