/*
 * Stand-in for Google Mobile Ads' MobileAds: no ad network is reached here. It hands out the
 * rewarded video ad that shows a placeholder and grants its reward.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationId) { }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
