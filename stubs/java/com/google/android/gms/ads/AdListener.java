/* Stand-in for AdMob (ad services are not rebuilt): the callbacks of an ad's load. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
