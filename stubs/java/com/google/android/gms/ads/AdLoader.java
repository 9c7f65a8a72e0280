/*
 * Stand-in for AdMob's native ad loader (ad services are not rebuilt): loadAds(request, n)
 * delivers n placeholder native ads on the main thread; isLoading() is false by the last one.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import placeholderads.PlaceholderAds;

public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private boolean loading;
    private AdRequest lastAdRequest;

    private AdLoader(Builder builder) {
        nativeAdListener = builder.nativeAdListener;
    }

    public void loadAds(AdRequest adRequest, int numberOfAds) {
        lastAdRequest = adRequest;
        loading = true;
        PlaceholderAds.post(() -> {
            // Always delivers exactly numberOfAds ads, whereas AdMob treats the count as a maximum
            // and may deliver fewer.
            for (int i = 1; i <= numberOfAds; i++) {
                loading = i < numberOfAds;
                nativeAdListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Placeholder ad " + i));
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    /** Stand-in only: the request that the last loadAds was given, for a test. */
    public AdRequest getLastAdRequest() {
        return lastAdRequest;
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;

        /**
         * The ad unit ID is ignored, whereas AdMob loads ads from that unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        /** Placeholder loads never fail, so the listener is never called. */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
