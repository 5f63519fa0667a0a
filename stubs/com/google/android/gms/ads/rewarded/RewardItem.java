/*
 * Stand-in for the Google Mobile Ads SDK, which is not available here. The reward handed to
 * OnUserEarnedRewardListener.
 */
package com.google.android.gms.ads.rewarded;

public final class RewardItem {

    RewardItem() {}
}
