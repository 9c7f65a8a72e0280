/*
 * Stand-in for Audience Network's interstitial (ad services are not rebuilt): a load succeeds on
 * the main thread; show() opens a plain full-screen "Interstitial ad" placeholder once per load.
 */
package com.facebook.ads;

import android.content.Context;

import placeholderads.PlaceholderAds;

public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener adListener;
    private boolean loaded;

    /**
     * The placement ID is ignored, whereas Audience Network loads the ad for that placement.
     */
    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        PlaceholderAds.post(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        PlaceholderAds.showInterstitial(context, "Interstitial ad")
                .setOnDismissListener(dialog -> adListener.onInterstitialDismissed(this));
        adListener.onInterstitialDisplayed(this);
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
