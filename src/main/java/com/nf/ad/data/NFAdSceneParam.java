/*
 * Scene-level ad parameters; fastjson2 fills each public field from the JSON key in its
 * annotation.
 */
package com.nf.ad.data;

import com.alibaba.fastjson2.annotation.JSONField;

public class NFAdSceneParam {

    @JSONField(name = "palaceId")
    public String palaceId;

    @JSONField(name = "Value")
    public String Value;

    @JSONField(name = "adType")
    public int adType;

    @JSONField(name = "Idx")
    public int Idx;

}
