/*
 * Connects the Unity Ads SDK to the PlatformAdBase interface for the Banner, Video and Insert ad
 * types. The constructor starts SDK initialization, and only when that completes does it preload
 * Video and Insert. isReadyWithType reads boolean fields that the asynchronous load callbacks
 * write. showAdWithType clears those fields and starts a new load each time a show ends. The load,
 * show and ready methods first check UnityAds.isInitialized, so calls made before initialization
 * report false without touching the SDK.
 */
package com.dalravio.gemvpn.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.mediation.BannerAdView;
import com.dalravio.gemvpn.ad.AdConstant.AdUnitType;
import com.dalravio.gemvpn.ad.AdConstant.ICompletedListener;

import java.util.Map;

/**
 * Unity Ads backend for PlatformAdBase. Video and Insert are preloaded once the SDK finishes
 * initializing. Their ready flags are set by load callbacks and cleared after each show, finished
 * or failed.
 * Banner loading always reports false.
 */
public class UnityAdsPlatform extends PlatformAdBase {

    final private static String TAG = "UnityAdsPlatform";

    /**
     * Must be an Activity whenever Video or Insert is shown, because showAdWithType casts it
     * before calling UnityAds.show.
     */
    private Context mContext;
    private boolean mBannerIsLoaded = false;
    /**
     * The container that currently holds mAdView. A Banner show sets it and hideAdWithType clears
     * it, so it is non-null only while the banner is attached.
     */
    private ViewGroup mViewGroup = null;
    /**
     * Banner view that a Banner show attaches; while it is null, a Banner show reports false to
     * the listener.
     */
    private BannerAdView mAdView = null;
    /**
     * A successful Rewarded_Android load sets this true; a load failure or the end of a Video show
     * sets it false. isReadyWithType returns it for Video.
     */
    private boolean mVideoIsLoaded = false;
    /**
     * Same lifecycle as mVideoIsLoaded, but for the Interstitial_Android placement and the Insert
     * type.
     */
    private boolean mInsertIsLoaded = false;

    public UnityAdsPlatform(Context context) {
        mContext = context;

        // The third argument is the SDK's test-mode flag. The preloads below pass null listeners,
        // so their results show up only through the ready flags.
        UnityAds.initialize(context, "YOUR_UNITY_GAME_ID", false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                loadAdWithType(AdUnitType.Video, null, null);
                loadAdWithType(AdUnitType.Insert, null, null);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // Nothing is preloaded on failure, so both flags stay false until a later
                // loadAdWithType call succeeds.
                Log.i(TAG, "Unity Mediation Failed to Initialize : " + message);
            }
        });
    }

    @Override
    public boolean isReadyWithType(AdUnitType type) {
        // Before initialization this returns false whatever the flags hold. After it, the flag for
        // the type is the answer: for example, between a Video load callback and the end of that
        // Video show, Video reports true.
        if (!UnityAds.isInitialized()) {
            return false;
        }

        boolean ret = false;

        switch (type) {
            case Banner:
                ret = mBannerIsLoaded;
                break;
            case Video:
                ret = mVideoIsLoaded;
                break;
            case Insert:
                ret = mInsertIsLoaded;
                break;
        }

        return ret;
    }

    @Override
    public void loadAdWithType(AdUnitType type, Map<String, Object> attr, ICompletedListener listener) {
        // Before initialization the listener hears false at once and no load is queued, so the
        // caller has to retry later. The constructor's own preload waits for
        // onInitializationComplete for this reason.
        if (!UnityAds.isInitialized()) {
            if (listener != null) {
                listener.complete(false);
            }
            return;
        }

        switch (type) {
            // Banners are never loaded through this method; the listener is told false.
            case Banner:
                if (listener != null) {
                    listener.complete(false);
                }
                break;
            case Video:
                // The placement ids here must match the ones passed to UnityAds.show in
                // showAdWithType. The flag is updated whether or not a listener was given.
                UnityAds.load("Rewarded_Android", new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String s) {
                        mVideoIsLoaded = true;
                        if (listener != null) {
                            listener.complete(true);
                        }
                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                        // Clearing the flag on failure stops isReadyWithType from reporting an
                        // earlier load that has since been consumed.
                        mVideoIsLoaded = false;
                        if (listener != null) {
                            listener.complete(false);
                        }
                    }
                });
                break;
            case Insert:
                UnityAds.load("Interstitial_Android", new IUnityAdsLoadListener() {
                    @Override
                    public void onUnityAdsAdLoaded(String s) {
                        mInsertIsLoaded = true;
                        if (listener != null) {
                            listener.complete(true);
                        }
                    }

                    @Override
                    public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                        mInsertIsLoaded = false;
                        if (listener != null) {
                            listener.complete(false);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void showAdWithType(AdUnitType type, Map<String, Object> attr, ICompletedListener listener) {
        if (!UnityAds.isInitialized()) {
            if (listener != null) {
                listener.complete(false);
            }
            return;
        }

        switch (type) {
            case Banner:
            {
                // attr must be non-null and must hold an Integer under bottomMargin, because the
                // cast unboxes it. A missing vg is allowed and leads to a false result below.
                ViewGroup vg = (ViewGroup)attr.get( "vg" );
                int bottomMargin = (int)attr.get( "bottomMargin" );

                if (mAdView == null || vg == null) {
                    if (listener != null) {
                        listener.complete(false);
                    }
                    return;
                }

                // Detaches the banner from any earlier container first, because Android refuses to
                // add a view that still has a parent.
                hideAdWithType(type);

                vg.addView( mAdView );
                // These rules take effect only if vg is a RelativeLayout. The banner is pinned to
                // the bottom edge, centred horizontally and raised by bottomMargin pixels, so 50
                // leaves a 50-pixel gap under it.
                RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adViewLayoutParams.bottomMargin = bottomMargin;
                adViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mAdView.setLayoutParams(adViewLayoutParams);
                // Recorded so that hideAdWithType knows which container to remove the banner from.
                mViewGroup = vg;

                if (listener != null) {
                    listener.complete(true);
                }
            }
            break;
            case Video:
                // The listener gets exactly one result per show, from either the failure or the
                // completion callback.
                UnityAds.show((Activity) mContext,
                        "Rewarded_Android",
                        new IUnityAdsShowListener() {
                            @Override
                            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                                // A failed show clears the ready flag and reloads, as a finished
                                // show does.
                                if (listener != null) {
                                    listener.complete(false);
                                }
                                mVideoIsLoaded = false;
                                loadAdWithType(AdUnitType.Video, null, null);
                            }

                            @Override
                            public void onUnityAdsShowStart(String s) {

                            }

                            @Override
                            public void onUnityAdsShowClick(String s) {

                            }

                            @Override
                            public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState completionState) {
                                // Only the COMPLETED state counts as success, so a skipped
                                // rewarded video reports false.
                                if (listener != null) {
                                    listener.complete(completionState == UnityAds.UnityAdsShowCompletionState.COMPLETED);
                                }

                                mVideoIsLoaded = false;
                                // Reloading at once lets the next Video become ready without the
                                // caller asking for it.
                                loadAdWithType(AdUnitType.Video, null, null);
                            }
                        }
                );
                break;
            case Insert:
                // Follows the same flow as Video, using the Interstitial_Android placement: one
                // result per show, then the flag is cleared and a reload starts.
                UnityAds.show((Activity) mContext,
                        "Interstitial_Android",
                        new IUnityAdsShowListener() {
                            @Override
                            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                                if (listener != null) {
                                    listener.complete(false);
                                }
                                mInsertIsLoaded = false;
                                loadAdWithType(AdUnitType.Insert, null, null);
                            }

                            @Override
                            public void onUnityAdsShowStart(String s) {

                            }

                            @Override
                            public void onUnityAdsShowClick(String s) {

                            }

                            @Override
                            public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState completionState) {
                                if (listener != null) {
                                    listener.complete(completionState == UnityAds.UnityAdsShowCompletionState.COMPLETED);
                                }

                                mInsertIsLoaded = false;
                                loadAdWithType(AdUnitType.Insert, null, null);
                            }
                        }
                );
                break;
        }
    }

    @Override
    public boolean hideAdWithType(AdUnitType type) {
        // Only a banner can be removed here; Video and Insert are full-screen and are not hidden
        // by this method. It returns false in every case, even after removing the banner.
        if (type == AdUnitType.Banner) {
            if (mViewGroup != null && mAdView != null) {
                mViewGroup.removeView(mAdView);
                mViewGroup = null;
            }
        }

        return false;
    }
}
