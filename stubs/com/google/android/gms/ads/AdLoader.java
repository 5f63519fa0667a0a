/*
 * Stand-in for the Google Mobile Ads SDK, which is not available here. Loads of native ads always
 * fill: each requested ad goes to the native ad listener, then the AdListener hears onAdLoaded,
 * all on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener mNativeAdLoadedListener;
    private final AdListener mAdListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener, AdListener adListener) {
        mNativeAdLoadedListener = nativeAdLoadedListener;
        mAdListener = adListener;
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mNativeAdLoadedListener != null) {
                for (int i = 0; i < maxNumberOfAds; i++) {
                    mNativeAdLoadedListener.onNativeAdLoaded(new NativeAd());
                }
            }
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        });
    }

    public static class Builder {

        private NativeAd.OnNativeAdLoadedListener mNativeAdLoadedListener;
        private AdListener mAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            mNativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mNativeAdLoadedListener, mAdListener);
        }
    }
}
