/* Stand-in for AdMob (ad services are not rebuilt): the key of AdMob's own network extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
