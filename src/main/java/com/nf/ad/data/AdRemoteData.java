/*
 * Remote ad settings that fastjson2 maps from the preload and cd_time keys.
 */
package com.nf.ad.data;

import com.alibaba.fastjson2.annotation.JSONField;

public class AdRemoteData {

    @JSONField(name = "preload")
    public int mPreload;
    @JSONField(name = "cd_time")
    public double mcdTime;
}
