/*
 * Wraps Facebook Audience Network banner and interstitial ads for one Android Context. initAds
 * stores the unit ids that showBanner and loadInterstitial read, so it must run before them.
 * showBanner puts a new banner into a layout and also starts loading an interstitial.
 * showInterstitialAd does nothing until that first load has created the interstitial; it shows a
 * ready ad, and in either case requests a fresh one. The forceShow flag makes the next successful
 * interstitial load display at once, and onDestroy releases both ad objects.
 */
package com.norvino.asli.utils;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AudienceNetwork {

    private Context mCtx;
    /**
     * When true, the interstitial listener shows the ad as soon as it finishes loading, then
     * resets this flag to false.
     */
    private boolean forceShow = false;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * These ids are read only when an ad object is created, so changing them through initAds
     * affects later loads, not ads already built.
     */
    private String BANNER_ID = "";
    private String INTERSTITIAL_ID = "";
    private final int requestInterval = 3000;

    /**
     * Constructor
     *
     * @param context
     */
    public AudienceNetwork(Context context) {
        this.mCtx = context;
    }

    /**
     * initializing ads
     *
     * @param bannerId       banner adunit id
     * @param interstitialId interstitialAd adunit id
     */
    public void initAds(String bannerId, String interstitialId) {
        this.INTERSTITIAL_ID = interstitialId;
        this.BANNER_ID = bannerId;
    }


    /**
     * load banner ad on a given layout
     *
     * @param layout layout to add banner ads
     */
    public void showBanner(RelativeLayout layout) {
        // Clearing the layout first leaves the new banner as its only child.
        layout.removeAllViews();
        Log.e("=>FAN", "showBanner()");
        // The banner that this one replaces is destroyed, so its web view does not leak.
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(mCtx, BANNER_ID, AdSize.BANNER_HEIGHT_50);
        layout.addView(adView);
        // Each banner request also starts a new interstitial load, which is what gives
        // showInterstitialAd an object to work with.
        loadInterstitial();

        /*
         * Ad listener for banner Ad
         */
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("=>FAN", "onError(BANNER): " + adError.getErrorMessage());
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
        });

        // Request an ad
        adView.loadAd();
    }


    /**
     * loading interstitial ad with the id given in initAds
     */
    private void loadInterstitial() {
        // Each call creates a new ad object and points the field at it, so onAdLoaded and
        // showInterstitialAd both act on the latest one.
        interstitialAd = new InterstitialAd(mCtx, INTERSTITIAL_ID);

        /*
         * Ad Listener for Interstitial ad
         */
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("==>FAN", "INTER: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.e("==>FAN", "onAdLoaded INTER: Loaded");
                // The ad is shown here only when a force request is pending; otherwise it waits
                // for showInterstitialAd.
                if (forceShow) {
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        setForceShow(false);
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        interstitialAd.loadAd();
    }


    /**
     * preparing and showing interstitial ads
     */
    public void showInterstitialAd() {

        // The field stays null until showBanner has run loadInterstitial, and until then this call
        // has no effect.
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                // Show the ad
                interstitialAd.show();
                // A fresh load starts after showing, and also when no ad is ready, so a later call
                // has an ad in progress.
                loadInterstitial();
            } else {
                loadInterstitial();
            }
        }
    }

    /**
     * This needs loadInterstitial to have run, because it reads the interstitial field directly.
     */
    boolean isLoaded() {
        return interstitialAd.isAdLoaded();
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    /**
     * Call this when the owning screen is destroyed, so both ad objects are released.
     */
    void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
