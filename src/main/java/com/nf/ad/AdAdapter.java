/*
 * Provides an ad adapter whose init, interstitial, reward-video and banner methods accept their
 * arguments and do nothing.
 */
package com.nf.ad;

import androidx.annotation.NonNull;

import callbacks.AdListener;

import com.nf.adapter.AdapterBase;

public class AdAdapter extends AdapterBase {
    public void init(String appId) {
    }

    public void loadInterstitial(String placeId, @NonNull AdListener listener) {
    }

    public void loadRewardVideo(String placeId, @NonNull AdListener listener) {
    }

    public void loadBanner(String placeId, @NonNull AdListener listener) {
    }
}
