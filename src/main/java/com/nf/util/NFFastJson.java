package com.nf.util;

import com.alibaba.fastjson2.f_2;

import base.EventBase;

public class NFFastJson extends EventBase {
    private final f_2 fastJson;

    /**
     * Each instance creates its own f_2 once; the final field is never replaced.
     */
    public NFFastJson() {
        this.fastJson = new f_2();
    }
}
