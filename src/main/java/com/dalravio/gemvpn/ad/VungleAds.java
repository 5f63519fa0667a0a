/*
 * Connects the Vungle SDK to the PlatformAdBase interface for Video and Insert ads, and answers
 * Banner with false in load and show. The constructor initializes Vungle with the application
 * context and, on success, starts loading both placements. Readiness is not kept in fields; it is
 * asked of Vungle.canPlayAd for each placement id. Each show that reaches its end callback starts
 * the next load for that placement. Load, show and ready calls made before initialization report
 * false.
 */
package com.dalravio.gemvpn.ad;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;
import com.dalravio.gemvpn.ad.AdConstant.AdUnitType;
import com.dalravio.gemvpn.ad.AdConstant.ICompletedListener;

import java.util.Map;

public class VungleAds extends PlatformAdBase {

    private final static String TAG = "VungleAds";

    private Context mContext;
    private ViewGroup mViewGroup = null;
    private VungleBanner mAdView = null;

    public VungleAds(Context context) {
        mContext = context;

        // Initialization is asynchronous. The two loads run with no listener, so their outcome is
        // visible only through canPlayAd.
        Vungle.init("YOUR_VUNGLE_APP_ID", mContext.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                loadAdWithType(AdUnitType.Video, null, null);
                loadAdWithType(AdUnitType.Insert, null, null);
            }

            @Override
            public void onError(VungleException throwable) {
                Log.i(TAG, "init error " + throwable.getLocalizedMessage() );
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {

            }
        });
    }

    @Override
    public boolean isReadyWithType(AdUnitType type) {
        // Before initialization every type reports false. Banner has no case, so it leaves the
        // switch with ret still false.
        if (!Vungle.isInitialized()) {
            return false;
        }

        boolean ret = false;

        switch (type) {
            case Video:
                // The SDK is asked directly each time, so this class has no ready flag to clear
                // after a show.
                ret = Vungle.canPlayAd("AD_VIDEO-5717840");
                break;
            case Insert:
                ret = Vungle.canPlayAd("AD_INSERT-3588448");
                break;

        }

        return ret;
    }

    @Override
    public void loadAdWithType(AdUnitType type, Map<String, Object> attr, ICompletedListener listener) {
        // Same guard as isReadyWithType: before initialization the listener hears false at once
        // and no load is started.
        if (!Vungle.isInitialized()) {
            if (listener != null) {
                listener.complete(false);
            }
            return;
        }

        switch (type) {
            case Banner:
                if (listener != null) {
                    listener.complete(false);
                }
                break;
            case Video:
                // The placement id must match the ones used in isReadyWithType and showAdWithType,
                // because a load makes only its own placement playable.
                Vungle.loadAd("AD_VIDEO-5717840", new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String s) {
                        if (listener != null) {
                            listener.complete(true);
                        }
                    }

                    @Override
                    public void onError(String s, VungleException e) {
                        // Only the placement id goes to the log, not the exception's details.
                        Log.i(TAG, "loadAd error = " + s);
                        if (listener != null) {
                            listener.complete(false);
                        }
                    }
                });
                break;
            case Insert:
                Vungle.loadAd("AD_INSERT-3588448", new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String s) {
                        if (listener != null) {
                            listener.complete(true);
                        }
                    }

                    @Override
                    public void onError(String s, VungleException e) {
                        Log.i(TAG, "loadAd error = " + s);
                        if (listener != null) {
                            listener.complete(false);
                        }
                    }
                });
                break;
            // Any type not handled above also reports false.
            default:
                if (listener != null) {
                    listener.complete(false);
                }
                break;
        }
    }

    /**
     * Set false at the start of each Video show and true by onAdRewarded. onAdEnd passes it to the
     * listener, so a Video show succeeds only if the reward callback arrived before the ad ended.
     */
    private boolean isGetReward = false;

    @Override
    public void showAdWithType(AdUnitType type, Map<String, Object> attr, ICompletedListener listener) {
        if (!Vungle.isInitialized()) {
            if (listener != null) {
                listener.complete(false);
            }
            return;
        }

        switch (type) {
            case Banner:
                if (listener != null) {
                    listener.complete(false);
                }
                break;
            case Video:
                // Reset before play so that a reward from an earlier show cannot count for this
                // one.
                isGetReward = false;
                // Each show builds a new AdConfig with sound on and the orientation value 3 passed
                // to the SDK.
                AdConfig adConfig = new AdConfig();
                adConfig.setAdOrientation(3);
                adConfig.setMuted(false);
                Vungle.playAd("AD_VIDEO-5717840", adConfig, new PlayAdCallback() {
                    @Override
                    public void creativeId(String s) {

                    }

                    @Override
                    public void onAdStart(String s) {

                    }

                    @Override
                    public void onAdEnd(String s) {
                        // For example, an ad watched past the reward point has already had
                        // onAdRewarded set the flag, so the listener gets true; an ad closed early
                        // gives false. A new load then starts so that canPlayAd can become true
                        // again.
                        if (listener != null) {
                            listener.complete(isGetReward);
                        }
                        loadAdWithType(AdUnitType.Video, null, null);
                    }

                    @Override
                    public void onAdEnd(String s, boolean b, boolean b1) {

                    }

                    @Override
                    public void onAdClick(String s) {

                    }

                    @Override
                    public void onAdRewarded(String s) {
                        isGetReward = true;
                    }

                    @Override
                    public void onAdLeftApplication(String s) {

                    }

                    // A play error reports false and does not start a new load.
                    @Override
                    public void onError(String s, VungleException e) {
                        if (listener != null) {
                            listener.complete(false);
                        }
                    }

                    @Override
                    public void onAdViewed(String s) {

                    }
                });
                break;
            case Insert:
                AdConfig adConfig2 = new AdConfig();
                adConfig2.setAdOrientation(3);
                adConfig2.setMuted(false);
                Vungle.playAd("AD_INSERT-3588448", adConfig2, new PlayAdCallback() {
                    @Override
                    public void creativeId(String s) {

                    }

                    @Override
                    public void onAdStart(String s) {

                    }

                    @Override
                    public void onAdEnd(String s) {
                        // Interstitials carry no reward, so reaching the end of the ad counts as
                        // success.
                        if (listener != null) {
                            listener.complete(true);
                        }
                        loadAdWithType(AdUnitType.Insert, null, null);
                    }

                    @Override
                    public void onAdEnd(String s, boolean b, boolean b1) {

                    }

                    @Override
                    public void onAdClick(String s) {

                    }

                    @Override
                    public void onAdRewarded(String s) {

                    }

                    @Override
                    public void onAdLeftApplication(String s) {

                    }

                    // As with Video, a play error reports false and does not reload the placement.
                    @Override
                    public void onError(String s, VungleException e) {
                        if (listener != null) {
                            listener.complete(false);
                        }
                    }

                    @Override
                    public void onAdViewed(String s) {

                    }
                });
                break;
            default:
                if (listener != null) {
                    listener.complete(false);
                }
                break;
        }
    }

    @Override
    public boolean hideAdWithType(AdUnitType type) {
        // Only Banner is handled here. The method returns true for every type, whether or not a
        // view was removed.
        if (type == AdUnitType.Banner) {
            if (mViewGroup != null && mAdView != null) {
                mViewGroup.removeView(mAdView);
                mViewGroup = null;
            }
        }

        return true;
    }
}
