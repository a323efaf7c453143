package com.nf.ad.data;

import l9.c_2;

/**
 * palaceId and Value start null; adType and Idx start at 0.
 */
public class NFAdSceneParam {

    @c_2(name = "palaceId")
    public String palaceId;

    @c_2(name = "Value")
    public String Value;

    @c_2(name = "adType")
    public int adType;

    @c_2(name = "Idx")
    public int Idx;

}
