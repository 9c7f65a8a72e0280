/* Stand-in for Audience Network (ad services are not rebuilt): the banner size that the app asks for. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
