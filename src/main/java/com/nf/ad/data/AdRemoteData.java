package com.nf.ad.data;

import l9.c_2;

/**
 * A new instance holds 0 and 0.0 until its fields are assigned.
 */
public class AdRemoteData {

    @c_2(name = "preload")
    public int mPreload;
    @c_2(name = "cd_time")
    public double mcdTime;
}
