/*
 * Stand-in for the Google Mobile Ads SDK, which is not available here. Native ad options without
 * any settings.
 */
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {

    private NativeAdOptions() {}

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
