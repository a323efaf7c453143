package com.nf.ad.data;

import pool.ObjectPool;

/**
 * A show/close request: ad type, the game's place id, and for native ads the position and size in
 * dp (0 = default size).
 */
public class AdParam {
    public int mType;
    public int mValue;
    public int mPosX;
    public int mPosY;
    public int mWidth;
    public int mHeight;
    public String mCpPlaceId;

    public AdParam() {
    }

    public static AdParam Create() {
        AdParam param = (AdParam) ObjectPool.obtain(AdParam.class);
        return param != null ? param : new AdParam();
    }

    public void Recycle() {
        mType = 0;
        mValue = 0;
        mPosX = 0;
        mPosY = 0;
        mWidth = 0;
        mHeight = 0;
        mCpPlaceId = null;
        ObjectPool.recycle(this);
    }
}
