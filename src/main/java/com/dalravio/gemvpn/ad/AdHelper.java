/*
 * Keeps one process-wide list of ad network adapters, built from a priority list, and routes every
 * ready, load and show request through them in order as a fallback chain. Each request copies the
 * list and takes adapters off the front one at a time. Load and show move on only when the current
 * adapter reports false through its callback. The caller's listener therefore gets true from the
 * first adapter that succeeds, or false once every adapter has failed. Hide is sent to every
 * adapter rather than stopping at the first.
 */
package com.dalravio.gemvpn.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdHelper {

    /**
     * Created lazily by getInstance. The constructor is private, so all callers share this one
     * instance and its mAds list.
     */
    private static AdHelper mInstance = null;
    private static final String TAG = "AdManager";
    /**
     * Adapters in priority order. Only setup fills this list and nothing clears it, so calling
     * setup twice appends a second set of adapters.
     */
    private List<PlatformAdBase> mAds = new ArrayList<>();
    // Signing certificate SHA-1 digests for which test ad units are used
    private String[] testSha1List = new String[]{
            "FA8863EE36BB362F301356AC88DEEEE429C29EA7",
            "A4FA0E75ECF2F97565E8D17DAA23229847CBCEEA"
    };

    private AdHelper() {}

    /**
     * synchronized so that two threads calling for the first time cannot each build their own
     * instance.
     */
    public static synchronized AdHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AdHelper();
        }
        return mInstance;
    }

    public void setup(Context context, String sha1, List<String> priority) {

        // Uses an exact, case-sensitive String.equals match, so the digest must be written exactly
        // as in testSha1List to turn test mode on.
        boolean isTestMode = Arrays.asList(testSha1List).contains(sha1);

        // With no priority given, AdMob is the only adapter.
        if (priority == null || priority.size() == 0) {
            mAds.add(new AdmobAds(context, isTestMode));

            return;
        }

        // Names match case-insensitively, names other than admob and vungle are skipped, and a
        // repeated name adds a second adapter of that kind. Example: ["Vungle", "ADMOB"] gives
        // mAds = [VungleAds, AdmobAds], so Vungle is tried first.
        for (String name: priority) {
            if (name.equalsIgnoreCase(AdConstant.Platform_Admob)) {
                mAds.add(new AdmobAds(context, isTestMode));
            } else if (name.equalsIgnoreCase(AdConstant.Platform_Vungle)) {
                mAds.add(new VungleAds(context));
            }
        }
    }

    public boolean isReadyWithType(AdConstant.AdUnitType type) {
        if (mAds.size() == 0) {
            return false;
        }
        // Works on a copy because isReadyWithStrategys removes entries as it walks; passing mAds
        // itself would empty the real adapter list.
        List<PlatformAdBase> adStrategys = new ArrayList<>();
        adStrategys.addAll(mAds);
        return isReadyWithStrategys(adStrategys, type);
    }

    public void loadAdWithType(AdConstant.AdUnitType type, Map<String, Object> params, AdConstant.ICompletedListener listener) {
        if (mAds.size() == 0) {
            if (listener != null) {
                listener.complete(false);
            }
            return;
        }
        List<PlatformAdBase> adStrategys = new ArrayList<>();
        adStrategys.addAll(mAds);
        loadAdWithStrategys(adStrategys, type, params, listener);
    }

    public void showAdWithType(AdConstant.AdUnitType type, Map<String, Object> params, AdConstant.ICompletedListener listener) {
        if (mAds.size() == 0) {
            if (listener != null) {
                listener.complete(false);
            }
            return;
        }
        List<PlatformAdBase> adStrategys = new ArrayList<>();
        adStrategys.addAll(mAds);
        showAdWithStrategys(adStrategys, type, params, listener);
    }

    /**
     * Every adapter is asked to hide, whichever one showed the ad, and the boolean each returns is
     * ignored.
     */
    public void hideAdWithType(AdConstant.AdUnitType type) {
        for (PlatformAdBase ad: mAds) {
            ad.hideAdWithType(type);
        }
    }

    /**
     * Recursive walk that returns true at the first adapter reporting ready and false once the
     * list is used up. It consumes the list it is given.
     */
    private boolean isReadyWithStrategys(List<PlatformAdBase> adStrategys, AdConstant.AdUnitType type) {
        if (adStrategys.size() == 0) {
            return false;
        }
        PlatformAdBase ads = adStrategys.remove(0);
        if (ads.isReadyWithType(type) == false) {
            return isReadyWithStrategys(adStrategys, type);
        }
        return true;
    }

    /**
     * Tries adapters one at a time through their async callbacks. Example: with [AdmobAds,
     * VungleAds], if AdmobAds reports false the callback recurses with [VungleAds]; if that also
     * fails, the list is empty and listener gets false. The list is mutated across callbacks, so
     * each call chain needs its own copy.
     */
    private void loadAdWithStrategys(List<PlatformAdBase> adStrategys, AdConstant.AdUnitType type, Map<String, Object> params, AdConstant.ICompletedListener listener) {
        if (adStrategys.size() == 0) {
            if (listener != null) {
                listener.complete(false);
            }
            return;
        }
        PlatformAdBase ads = adStrategys.remove(0);
        ads.loadAdWithType(type, params, new AdConstant.ICompletedListener() {
            @Override
            public void complete(boolean success) {
                if (success == false) {
                    loadAdWithStrategys(adStrategys, type, params, listener);
                    return;
                }
                if (listener != null) {
                    listener.complete(true);
                }
            }
        });
    }

    /**
     * Same fallback chain as loadAdWithStrategys, applied to display: a platform that cannot show
     * passes the turn to the next one.
     */
    private void showAdWithStrategys(List<PlatformAdBase> adStrategys, AdConstant.AdUnitType type, Map<String, Object> params, AdConstant.ICompletedListener listener) {
        if (adStrategys.size() == 0) {
            if (listener != null) {
                listener.complete(false);
            }
            return;
        }
        PlatformAdBase ads = adStrategys.remove(0);
        ads.showAdWithType(type, params, new AdConstant.ICompletedListener() {
            @Override
            public void complete(boolean success) {
                if (success == false) {
                    showAdWithStrategys(adStrategys, type, params, listener);
                    return;
                }
                if (listener != null) {
                    listener.complete(true);
                }
            }
        });
    }


}
