package com.nf.util;

import com.alibaba.fastjson2.JSONObject;

import base.EventBase;

public class NFFastJson extends EventBase {
    private final JSONObject fastJson;

    /**
     * Each instance creates its own JSONObject once; the final field is never replaced.
     */
    public NFFastJson() {
        this.fastJson = new JSONObject();
    }
}
