/*
 * A pooled revenue record. Create takes an instance from ObjectPool, or allocates one when the
 * pool yields null, and callers then fill its fields. Recycle clears the inherited eventType,
 * nulls every string and zeroes both revenue numbers before handing it back.
 */
package com.nf.ad.data;

import app.analytics.data.SingularEvent;

import pool.ObjectPool;

/**
 * One ad revenue record for the attribution plugins (eventType "AdRevenue"). Pooled: plugins must
 * not keep it past trackAdRevenue.
 */
public class AdRevenueData extends SingularEvent {
    public String adPlatform;
    public String currency;
    public String currency_micro;
    public String adUnitId;
    public String adFormat;
    public String mAdPlaceId;
    public String networkName;
    public String adType;
    public String adGroupId;
    public String impressionId;
    public String adPlacementName;
    public double revenue;
    public long revenue_micro;

    public static AdRevenueData Create() {
        AdRevenueData data = (AdRevenueData) ObjectPool.obtain(AdRevenueData.class);
        return data != null ? data : new AdRevenueData();
    }

    public void Recycle() {
        eventType = null;
        adPlatform = null;
        currency = null;
        currency_micro = null;
        adUnitId = null;
        adFormat = null;
        mAdPlaceId = null;
        networkName = null;
        adType = null;
        adGroupId = null;
        impressionId = null;
        adPlacementName = null;
        revenue = 0;
        revenue_micro = 0;
        // The instance is recycled last, after every field is cleared, so one that Create hands
        // out again starts empty.
        ObjectPool.recycle(this);
    }
}
