/*
 * Stand-in for AdMob's interstitial (ad services are not rebuilt): a load succeeds on the main
 * thread; show() opens a plain full-screen "Interstitial ad" placeholder once per load.
 */
package com.google.android.gms.ads;

import android.content.Context;

import placeholderads.PlaceholderAds;

public class InterstitialAd {
    private final Context context;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        PlaceholderAds.post(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            // The listener gets no onAdOpened or onAdClosed here, unlike AdMob, which reports both
            // around a shown interstitial.
            PlaceholderAds.showInterstitial(context, "Interstitial ad");
        }
    }
}
