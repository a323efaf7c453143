package com.nf.ad;

import com.nf.ad.data.AdInfo;

/**
 * Receives the ad module's events. The SDK side calls the lower-case methods; by default status
 * and reward go on to AdStatusListen / OnVideoAdReward, which the game activity overrides to
 * forward them to Unity.
 */
public interface AdListener {
    default void initStartSdk() {
    }

    default void initSdkFinish() {
    }

    default void onAdStatusListen(AdInfo info) {
        AdStatusListen(info);
    }

    default void onVideoAdReward(AdInfo info) {
        OnVideoAdReward(info);
    }

    default void onAdRevenueListen(AdInfo info) {
    }

    default void onAdImpressionListen(AdInfo info) {
    }

    default void AdStatusListen(AdInfo info) {
    }

    default void OnVideoAdReward(AdInfo info) {
    }
}
