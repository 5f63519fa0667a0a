/*
 * Stand-in for the Google Mobile Ads SDK, which is not available here. A native ad without
 * content.
 */
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
