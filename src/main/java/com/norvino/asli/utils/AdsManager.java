/*
 * Wraps an AdMob smart banner and an interstitial that is replaced after each show, for one
 * context. initAds stores the ad unit ids; showSmartBannerAd places a banner and starts the first
 * interstitial load; showInterstitial shows that ad if it is ready and then loads a replacement.
 * The calls must come in that order. Both kinds of ad build their requests through buildAdRequest,
 * which reads the saved consent choice.
 */
package com.norvino.asli.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norvino.asli.MainActivity;

/**
 * AdMob's twin of AudienceNetwork: a smart banner in a given layout and an interstitial.
 */
public class AdsManager {

    private Context mCtx;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * The ids are read when the ads are created, so initAds must run before showSmartBannerAd for
     * them to take effect.
     */
    private String BANNER_ID = "";
    private String INTERSTITIAL_ID = "";

    /**
     * Constructor
     *
     * @param context
     */
    public AdsManager(Context context) {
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
     * load a smart banner ad on a given layout
     *
     * @param layout layout to add banner ads
     */
    public void showSmartBannerAd(RelativeLayout layout) {
        // Clearing the layout first means a repeated call replaces the old banner instead of
        // adding a second one.
        layout.removeAllViews();
        adView = new AdView(mCtx);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(BANNER_ID);
        layout.addView(adView);
        // As with AudienceNetwork, showing a banner also starts an interstitial load.
        loadInterstitial();

        // Failures are only logged, and nothing retries the load.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("=>AdMob", "onAdFailedToLoad(BANNER): " + errorCode);
            }
        });
        adView.loadAd(buildAdRequest(mCtx));
    }

    /**
     * A request that asks for non-personalized ads ("npa" = "1") when the user chose them in the
     * consent form. MainActivity's native ads use it too.
     */
    public static AdRequest buildAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Read from the private preferences file named after the package, the same file that
        // ConsentTest checks.
        String adsType = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(MainActivity.ADS_TYPE, "");
        if (MainActivity.ADS_NON_PERSONALIZED.equals(adsType)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // The extras bundle is added only for the non-personalized choice; otherwise the
            // request carries no "npa" extra at all.
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * loading interstitial ad with the id given in initAds
     */
    private void loadInterstitial() {
        // A new InterstitialAd replaces the field each time, so showInterstitial always acts on
        // the newest one.
        interstitialAd = new InterstitialAd(mCtx);
        interstitialAd.setAdUnitId(INTERSTITIAL_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("==>AdMob", "INTER: " + errorCode);
            }
        });
        interstitialAd.loadAd(buildAdRequest(mCtx));
    }

    /**
     * shows the interstitial when one is loaded, then requests the next one
     */
    public void showInterstitial() {
        // Does nothing until showSmartBannerAd has created the first interstitial.
        if (interstitialAd != null) {
            // An ad that has not finished loading is not shown, and the load that follows discards
            // it.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            loadInterstitial();
        }
    }
}
