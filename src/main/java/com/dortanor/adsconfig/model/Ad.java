/*
 * Plain data holder for one package's ad settings: six private fields with getters only and no
 * setters or constructor, so values can only be filled by reflection on the fields, as JSON
 * mappers do. Callers read them back unchanged, and a default Ad has null strings and suspended
 * false.
 */
package com.dortanor.adsconfig.model;

/**
 * The ad configuration that the ad-config server keeps for a package: which ad service to use,
 * its ad unit ids, and whether the app is suspended in favour of another link. Read from the
 * server's JSON by Jackson, stored and read back by TinyDB through Gson.
 */
public class Ad {
    private String serviceName;
    private String bannerAd;
    private String interstitialAd;
    private String nativeAd;
    /**
     * Being a primitive boolean, it stays false when the JSON omits it.
     */
    private boolean suspended;
    private String redirectUrl;

    public String getServiceName() {
        return serviceName;
    }

    public String getBannerAd() {
        return bannerAd;
    }

    public String getInterstitialAd() {
        return interstitialAd;
    }

    public String getNativeAd() {
        return nativeAd;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    @Override
    public String toString() {
        // Lists every field and quotes the strings, so a missing id is logged as 'null'.
        return "Ad{serviceName='" + serviceName + "', bannerAd='" + bannerAd + "', interstitialAd='"
                + interstitialAd + "', nativeAd='" + nativeAd + "', suspended=" + suspended
                + ", redirectUrl='" + redirectUrl + "'}";
    }
}
