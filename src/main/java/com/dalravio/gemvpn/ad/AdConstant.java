/*
 * Holds the ad unit ids, app ids and platform names that the ad classes share. It also holds the
 * callback and enums that AdHelper and each PlatformAdBase adapter use to describe ad kinds and
 * load state. AdmobAds chooses between the kGoogleDis* and kGoogleDev* ids according to its test
 * flag.
 */
package com.dalravio.gemvpn.ad;

public class AdConstant {
    //unity ad id
    public static final String kUnityGameId = "YOUR_UNITY_GAME_ID";
    public static final String kUnityBannerID = "Banner_Android";
    public static final String kUnityInterstitialID = "Interstitial_Android";
    public static final String kUnityRewardedID = "Rewarded_Android";

    //vungle ad id
    public static final String kVungleAppId = "YOUR_VUNGLE_APP_ID";
    public static final String kVungleBannerplacementID = "YOUR_VUNGLE_BANNER_PLACEMENT_ID";
    public static final String kVungleInsertplacementID = "YOUR_VUNGLE_INSERT_PLACEMENT_ID";
    public static final String kVungleVideoplacementID = "YOUR_VUNGLE_VIDEO_PLACEMENT_ID";

    //admob ad id
    public static final String kGoogleDisBannerAdId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static final String kGoogleDisInsertAdId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static final String kGoogleDisVideoAdId = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    public static final String kGoogleDisOpenAdId = "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID";
    public static final String kGoogleDisNativeAdId = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";

    //admob dev build id
    public static final String kGoogleDevBannerAdId = "ca-app-pub-3940256099942544/6300978111";
    public static final String kGoogleDevInsertAdId = "ca-app-pub-3940256099942544/1033173712";
    public static final String kGoogleDevVideoAdId = "ca-app-pub-3940256099942544/5224354917";
    public static final String kGoogleDevOpenAdId = "ca-app-pub-3940256099942544/3419835294";
    public static final String kGoogleDevNativeAdId = "ca-app-pub-3940256099942544/2247696110";

    //chartboost ad id
    public static final String kChartboostAppId = "YOUR_CHARTBOOST_APP_ID";
    public static final String kChartboostAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

    /**
     * AdHelper.setup compares these case-insensitively against the priority list. Only the admob
     * and vungle names select an adapter there.
     */
    public static final String Platform_Unity = "unity";
    public static final String Platform_Vungle = "vungle";
    public static final String Platform_Admob = "admob";
    public static final String Platform_Chartboost = "chartboost";

    /**
     * Async result callback for every load and show. Passing false lets AdHelper move on to the
     * next platform in its chain.
     */
    public interface ICompletedListener {
        public void complete(boolean success);
    }
    /**
     * In AdmobAds, Insert is the interstitial unit and Video is the rewarded unit.
     */
    public enum AdUnitType {
        Banner,
        Insert,
        Video,
        Open,
        Native,
    }
    /**
     * Tracks banner and native loading in AdmobAds. Loading turns away a second concurrent
     * request, and Loaded makes isReadyWithType report true.
     */
    public enum AdUnitStatusType {
        UnLoad,
        Loading,
        Loaded,
    }
}
