/*
 * Stand-in for Audience Network's banner (ad services are not rebuilt): loadAd shows a plain "Ad"
 * placeholder and reports it loaded on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import placeholderads.PlaceholderAds;

public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    /**
     * The placement ID and size are ignored, unlike Audience Network, which loads that placement
     * at that size.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // A banner spans the width of its container.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        PlaceholderAds.post(() -> {
            removeAllViews();
            addView(PlaceholderAds.label(getContext(), "Ad", 50));
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    @Override
    public void destroy() {
        removeAllViews();
    }
}
