/*
 * Adapts Google Mobile Ads to the PlatformAdBase contract, holding at most one rewarded ad, one
 * interstitial, one banner view and one native ad at a time. Construction starts SDK
 * initialization, and its callback preloads the rewarded, native and interstitial units. For
 * rewarded and interstitial, readiness comes from the held ad objects; for banner and native, it
 * comes from the status enums. Load returns early when a unit is already ready. Show consumes the
 * held ad, and for full-screen units it preloads the next one after dismissal or a show failure.
 * Display needs an Activity context, and banner and native also need views passed in the params
 * map.
 */
package com.dalravio.gemvpn.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Map;

public class AdmobAds extends PlatformAdBase {

    private static final String TAG = "AdmobAds";
    /**
     * When true, every unit this instance loads uses the kGoogleDev* id instead of the kGoogleDis*
     * id.
     */
    private boolean isTestMode = false;
    /**
     * Also cast to Activity when showing rewarded and interstitial ads, so it must be an Activity
     * for those to work.
     */
    private Context mContext;
    /**
     * The container the banner is currently attached to. hideAdWithType uses it to detach the
     * banner and then clears it.
     */
    private ViewGroup mViewGroup = null;
    /**
     * Non-null means an interstitial is ready. It is cleared on dismissal or show failure, so each
     * loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Created on the first banner load and reused by later loads, so the size and ad unit id are
     * set only once per instance.
     */
    private AdView mAdView = null;
    private RewardedAd mRewardedAd;
    private AdConstant.AdUnitStatusType mBannerAdStatusType = AdConstant.AdUnitStatusType.UnLoad;
    /**
     * Set by the earned-reward callback during a rewarded show; whether it is present on dismissal
     * decides success.
     */
    private RewardItem mRewardItem = null;
    /**
     * The last native ad delivered by mAdLoader, which showAdWithType hands to the template. A
     * newer delivery overwrites it.
     */
    private NativeAd mNativeAd;
    private AdLoader mAdLoader;
    /**
     * Read by every interstitial load callback at the moment it fires. A new Insert load replaces
     * it, so an earlier load still in flight reports to the newest listener.
     */
    private AdConstant.ICompletedListener mInterstitialListener;
    /**
     * mAdLoader is built once with a listener that reads this field, so each Native load stores
     * its listener here before requesting.
     */
    private AdConstant.ICompletedListener mNativeListener;

    private AdConstant.AdUnitStatusType mNativeAdStatusType = AdConstant.AdUnitStatusType.UnLoad;

    public AdmobAds(Context context, boolean isTestMode) {
        this.mContext = context;
        this.isTestMode = isTestMode;
        // Preloads start only after the SDK finishes initializing. With null listeners, their
        // results are just kept in fields for a later isReadyWithType or show. Banner is not
        // preloaded here.
        MobileAds.initialize(context, initializationStatus -> {
            this.loadAdWithType(AdConstant.AdUnitType.Video, null, null);
            this.loadAdWithType(AdConstant.AdUnitType.Native, null, null);
            this.loadAdWithType(AdConstant.AdUnitType.Insert, null, null);
        });

    }


    @Override
    public boolean isReadyWithType(AdConstant.AdUnitType type) {
        // Video and Insert are ready when an ad object is held, Banner and Native depend on their
        // status enum, and Open or any other type is never ready.
        switch (type) {
            case Video:
                if (mRewardedAd != null) {
                    return true;
                }
                break;
            case Insert:
                if (mInterstitialAd != null) {
                    return true;
                }
                break;
            case Banner:
                return mBannerAdStatusType == AdConstant.AdUnitStatusType.Loaded;
            case Native:
                return mNativeAdStatusType == AdConstant.AdUnitStatusType.Loaded;
            default:
                break;
        }
        return false;
    }

    @Override
    public void loadAdWithType(AdConstant.AdUnitType type, Map<String, Object> params, AdConstant.ICompletedListener listener) {
        // A ready unit is reported as success without a new request, so repeated loads never
        // replace an ad that is already held.
        if (isReadyWithType(type)) {
            if (listener != null) {
                listener.complete(true);
            }
            return;
        }

        switch (type) {
            case Video:
            {
                mRewardedAd = null;
                String adID = AdConstant.kGoogleDisVideoAdId;
                if (isTestMode) {
                    adID = AdConstant.kGoogleDevVideoAdId;
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                // The result arrives asynchronously. Only success stores the ad, so after a
                // failure mRewardedAd stays null and isReadyWithType(Video) keeps returning false.
                RewardedAd.load(mContext, adID, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        if (listener != null) {
                            listener.complete(false);
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        // Holding the ad makes isReadyWithType(Video) true until a show consumes
                        // it.
                        mRewardedAd = rewardedAd;
                        if (listener != null) {
                            listener.complete(true);
                        }
                    }
                });
            }

                break;
            case Insert:
            {
                // Stored before the request so that the callback, which reads the field, reports
                // to this caller.
                mInterstitialListener = listener;

                AdRequest adRequest = new AdRequest.Builder().build();
                String adID = AdConstant.kGoogleDisInsertAdId;
                if (isTestMode) {
                    adID = AdConstant.kGoogleDevInsertAdId;
                }

                InterstitialAd.load(mContext, adID, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        if (mInterstitialListener != null) {
                            mInterstitialListener.complete(true);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        // Cleared so that isReadyWithType(Insert) stays false after a failed load.
                        mInterstitialAd = null;
                        if (mInterstitialListener != null) {
                            mInterstitialListener.complete(false);
                        }
                    }
                });
            }

                break;
            case Banner:
                // A banner request is already in flight, so failure is reported at once instead of
                // starting a second request.
                if (mBannerAdStatusType == AdConstant.AdUnitStatusType.Loading) {
                    if (listener != null) {
                        listener.complete(false);
                    }
                    return;
                }
                mBannerAdStatusType = AdConstant.AdUnitStatusType.Loading;
                if (mAdView == null) {
                    mAdView = new AdView(mContext);
                    mAdView.setAdSize(AdSize.BANNER);
                    String adID = AdConstant.kGoogleDisBannerAdId;
                    if (isTestMode) {
                        adID = AdConstant.kGoogleDevBannerAdId;
                    }
                    mAdView.setAdUnitId(adID);
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                // Each load installs a new AdListener on the shared view, replacing the previous
                // one, so only the latest caller's listener hears the outcome.
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                        super.onAdClicked();
                        Log.i(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.
                        super.onAdFailedToLoad(adError);
                        // Returning to UnLoad lets a later load retry on the same view.
                        mBannerAdStatusType = AdConstant.AdUnitStatusType.UnLoad;
                        if (listener != null) {
                            listener.complete(false);
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        // Code to be executed when an impression is recorded
                        // for an ad.
                        super.onAdImpression();
                        Log.i(TAG, "onAdImpression");
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        super.onAdLoaded();
                        Log.i(TAG, "onAdLoaded");
                        mBannerAdStatusType = AdConstant.AdUnitStatusType.Loaded;
                        if (listener != null) {
                            listener.complete(true);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        super.onAdOpened();
                        Log.i(TAG, "onAdOpened");
                    }
                });


                break;
            case Native:
            {
                // Same in-flight guard as the banner: a second Native request while one is Loading
                // fails at once.
                if (mNativeAdStatusType == AdConstant.AdUnitStatusType.Loading) {
                    if (listener != null) {
                        listener.complete(false);
                    }
                    return;
                }
                // Moving to Loading before the request is what lets the guard above turn away
                // overlapping calls.
                mNativeAdStatusType = AdConstant.AdUnitStatusType.Loading;
                mNativeListener = listener;
                if (mAdLoader == null) {
                    String adID = AdConstant.kGoogleDisNativeAdId;
                    if (isTestMode) {
                        adID = AdConstant.kGoogleDevNativeAdId;
                    }
                    // Built only once, so the loader and its listener persist across loads, which
                    // is why results are routed through mNativeListener.
                    mAdLoader = new AdLoader.Builder(mContext, adID)
                            .forNativeAd(nativeAd -> {
                                // Only stores the ad. Readiness is signalled separately by the
                                // listener's onAdLoaded through mNativeAdStatusType.
                                this.mNativeAd = nativeAd;
                            })
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    super.onAdFailedToLoad(adError);
                                    mNativeAdStatusType = AdConstant.AdUnitStatusType.UnLoad;
                                    if (mNativeListener != null) {
                                        mNativeListener.complete(false);
                                    }
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    mNativeAdStatusType = AdConstant.AdUnitStatusType.Loaded;
                                    if (mNativeListener != null) {
                                        mNativeListener.complete(true);
                                    }
                                }

                            })
                            .withNativeAdOptions(new NativeAdOptions.Builder()
                                    // Methods in the NativeAdOptions.Builder class can be
                                    // used here to specify individual options settings.
                                    .build())
                            .build();
                }
                // Requests a single native ad on each Native load.
                mAdLoader.loadAds(new AdRequest.Builder().build(), 1);
            }

                break;
            case Open:
                break;
            default:
                break;
        }
    }

    @Override
    public void showAdWithType(AdConstant.AdUnitType type, Map<String, Object> params, AdConstant.ICompletedListener listener) {
        // Full-screen units report to listener through SDK callbacks once the ad closes or fails
        // to show. Banner and native report synchronously inside this call.
        switch (type) {
            case Video:
            {
                if (mRewardedAd == null) {
                    if (listener != null) {
                        listener.complete(false);
                    }
                } else {
                    // Cleared before showing so that a reward from an earlier show cannot count
                    // for this one.
                    mRewardItem = null;
                    // Throws ClassCastException if the constructor was given a context that is not
                    // an Activity.
                    Activity activityContext = (Activity)mContext;
                    mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            // Set the ad reference to null so you don't show the ad a second time.
                            mRewardedAd = null;
                            // Success means a reward was earned. Example: if the user closes the
                            // video early, onUserEarnedReward never fires, mRewardItem stays null
                            // and listener gets false.
                            boolean success = (mRewardItem != null);
                            if (listener != null) {
                                listener.complete(success);
                            }
                            // Preload the next video ad.
                            loadAdWithType(AdConstant.AdUnitType.Video, null, null);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad is spent: report the failure and preload the next video ad.
                            mRewardedAd = null;
                            if (listener != null) {
                                listener.complete(false);
                            }
                            loadAdWithType(AdConstant.AdUnitType.Video, null, null);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.

                        }
                    });
                    mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            mRewardItem = rewardItem;
                        }
                    });
                }
            }

                break;
            case Insert:
            {
                if (mInterstitialAd == null) {
                    if (listener != null) {
                        listener.complete(false);
                    }
                } else {
                    // The outcome reaches listener only through the callback below: true on
                    // dismissal, false on show failure.
                    mInterstitialAd.show((Activity)mContext);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            // Called when a click is recorded for an ad.
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            // Set the ad reference to null so you don't show the ad a second time.
                            super.onAdDismissedFullScreenContent();
                            mInterstitialAd = null;
                            if (listener != null) {
                                // Dismissal counts as success; there is no reward check for
                                // interstitials.
                                listener.complete(true);
                            }
                            // Preload the next interstitial ad.
                            loadAdWithType(AdConstant.AdUnitType.Insert, null, null);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            // Called when ad fails to show.
                            super.onAdFailedToShowFullScreenContent(adError);
                            // Clears the ad, reports the failure and preloads the next
                            // interstitial ad.
                            mInterstitialAd = null;
                            if (listener != null) {
                                listener.complete(false);
                            }
                            loadAdWithType(AdConstant.AdUnitType.Insert, null, null);

                        }

                        @Override
                        public void onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            super.onAdShowedFullScreenContent();
                        }
                    });

                }
            }

                break;
            case Banner:
            {
                // params must map "vg" to the container and "bottomMargin" to an Integer. Unboxing
                // a missing bottomMargin throws NullPointerException before the null check below.
                ViewGroup viewGroup = (ViewGroup)params.get("vg");
                int bottomMargin = (Integer)params.get("bottomMargin");
                if (mAdView != null && viewGroup != null) {
                    // Detaches the banner from any earlier container first, because a view with a
                    // parent cannot be added again. This also resets mBannerAdStatusType to
                    // UnLoad, so isReadyWithType(Banner) is false while the banner is shown.
                    hideAdWithType(type);
                    viewGroup.addView(mAdView);
                    // Place the banner at the bottom center of the container
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // These rules take effect only when viewGroup is a RelativeLayout.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.bottomMargin = bottomMargin;
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mAdView.setLayoutParams(layoutParams);
                    // Remembered so that hideAdWithType can detach the banner later.
                    mViewGroup = viewGroup;
                    if (listener != null) {
                        listener.complete(true);
                    }
                } else {
                    if (listener != null) {
                        listener.complete(false);
                    }
                }
            }

                break;
            case Native:
                // The status resets before the null check, so the next Native load requests a
                // fresh ad even when nothing was shown.
                mNativeAdStatusType = AdConstant.AdUnitStatusType.UnLoad;
                if (mNativeAd == null) {
                    if (listener != null) {
                        listener.complete(false);
                    }
                } else {
                    // params must map "template" to a TemplateView that displays the held native
                    // ad.
                    TemplateView templateView = (TemplateView)params.get("template");
                    templateView.setNativeAd(mNativeAd);
                    if (listener != null) {
                        listener.complete(true);
                    }
                }

                break;
            case Open:
                break;
            default:
                break;
        }
    }

    @Override
    public boolean hideAdWithType(AdConstant.AdUnitType type) {
        // Only Banner has anything to hide here, and every type returns true.
        switch (type) {
            case Video:
                break;
            case Insert:
                break;
            case Banner:
                // Marked UnLoad even when nothing is attached, so the next Banner load issues a
                // new request on the existing view.
                mBannerAdStatusType = AdConstant.AdUnitStatusType.UnLoad;
                if (mViewGroup != null && mAdView != null) {
                    mViewGroup.removeView(mAdView);
                    mViewGroup = null;
                }
                break;
            case Native:
                break;
            case Open:
                break;
            default:
                break;
        }
        return true;
    }
}
