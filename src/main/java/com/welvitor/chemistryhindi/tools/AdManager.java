/*
 * Wraps the ad SDK's builders so a screen creates one AdManager, calls initAds, and then loads a
 * banner, interstitial or native ad, each with "admob" as the main network. Only the interstitial
 * builder is kept in a field, because it is shown later than it is loaded. showInterstitialAd does
 * nothing until loadInterstitialAd has run.
 */
package com.welvitor.chemistryhindi.tools;

import android.app.Activity;
import android.view.View;

import com.solodroid.ads.sdk.format.AdNetwork;
import com.solodroid.ads.sdk.format.BannerAd;
import com.solodroid.ads.sdk.format.InterstitialAd;
import com.solodroid.ads.sdk.format.NativeAd;

// Drives the ad SDK's formats for a screen; the int arguments are the ad status (1 = on) or the interstitial interval
public class AdManager {
    private static final String AD_STATUS = "1";
    private static final String MAIN_ADS = "admob";

    private final Activity activity;
    private InterstitialAd.Builder interstitialAd;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void initAds() {
        new AdNetwork.Initialize(activity)
                .setAdStatus(AD_STATUS)
                .setMainAds(MAIN_ADS)
                .build();
    }

    public void loadBannerAd(int adStatus) {
        // The SDK builders take the status as a string, so the int is converted: 1 becomes "1",
        // the same value as AD_STATUS.
        new BannerAd.Builder(activity)
                .setAdStatus(String.valueOf(adStatus))
                .setMainAds(MAIN_ADS)
                .build();
    }

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd.Builder(activity)
                .setAdStatus(AD_STATUS)
                .setMainAds(MAIN_ADS)
                .build();
    }

    public void showInterstitialAd(int interval) {
        if (interstitialAd != null) {
            interstitialAd.setInterval(interval).show();
        }
    }

    public void loadNativeAdView(View view, int adStatus) {
        new NativeAd.Builder(activity)
                .setAdStatus(String.valueOf(adStatus))
                .setMainAds(MAIN_ADS)
                .setView(view)
                .build();
    }
}
