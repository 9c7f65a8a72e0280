/* Stand-in for AdMob (ad services are not rebuilt): the banner size that AdsManager asks for. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
