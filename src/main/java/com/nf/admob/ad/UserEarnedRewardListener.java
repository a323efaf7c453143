/*
 * Receives the reward callback for one show and writes it back to its AdReward. It sets the
 * userEarnedReward flag, which is read on dismissal, and calls onAdSdkRewarded with the network
 * name.
 */
package com.nf.admob.ad;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.nf.util.debug.NFDebug;

class UserEarnedRewardListener implements OnUserEarnedRewardListener {
    final AdReward adReward;

    UserEarnedRewardListener(AdReward reward) {
        adReward = reward;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        NFDebug.LogD("nf_admob", NFDebug.LogAdType(adReward.mType), " onUserEarnedReward: ", adReward.mNetworkName);
        adReward.userEarnedReward = true;
        adReward.onAdSdkRewarded(adReward.mNetworkName);
    }
}
