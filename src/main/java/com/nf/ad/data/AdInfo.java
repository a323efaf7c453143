package com.nf.ad.data;

import pool.ObjectPool;

/**
 * One ad event (status, reward, impression or revenue) as sent to the listener and, as JSON, to
 * Unity. Pooled: listeners must not keep it past their callback.
 */
public class AdInfo {
    public int mType;
    public int mStatus;
    public String mPlaceId;
    public String mAdPlatform;
    public String mNetWorkId;
    public String mFormat;
    public String ecpm;
    public String adSourceName;
    public String adUnitId;
    public boolean mIsReady;
    public double mRevenue;

    public static AdInfo Create() {
        AdInfo info = (AdInfo) ObjectPool.obtain(AdInfo.class);
        return info != null ? info : new AdInfo();
    }

    public static void Recycle(AdInfo info) {
        if (info != null) {
            info.ToRecycle();
        }
    }

    public void ToRecycle() {
        mType = 0;
        mStatus = 0;
        mPlaceId = null;
        mAdPlatform = null;
        mNetWorkId = null;
        mFormat = null;
        ecpm = null;
        adSourceName = null;
        adUnitId = null;
        mIsReady = false;
        mRevenue = 0;
        ObjectPool.recycle(this);
    }
}
