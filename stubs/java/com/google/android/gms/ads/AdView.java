/*
 * Stand-in for AdMob's banner (ad services are not rebuilt): loadAd shows a plain "Ad" placeholder
 * and reports it loaded on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import placeholderads.PlaceholderAds;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private AdRequest lastAdRequest;

    public AdView(Context context) {
        super(context);
        // A banner spans the width of its container.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * AdMob's AdView throws IllegalStateException from loadAd when the ad size or ad unit ID is
     * missing, but this stub ignores both setters and its loadAd never checks them.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        lastAdRequest = adRequest;
        PlaceholderAds.post(() -> {
            removeAllViews();
            addView(PlaceholderAds.label(getContext(), "Ad", 50));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /** Stand-in only: the request that the last loadAd was given, for a test. */
    public AdRequest getLastAdRequest() {
        return lastAdRequest;
    }
}
