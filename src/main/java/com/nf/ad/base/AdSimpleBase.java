package com.nf.ad.base;

import com.alibaba.fastjson2.JSONObject;
import com.nf.ad.data.AdParam;
import com.nf.adapter.AdapterBase;

/**
 * An ad module as the ad manager sees it: set-up steps, and the load/check/show/close calls by
 * type or by AdParam. The calls do nothing here; a mediation module overrides them.
 */
public class AdSimpleBase extends AdapterBase {
    protected boolean isInit = false;

    /** The module's section of the config, e.g. "Max". */
    protected JSONObject mParaObject;

    protected void init() {
    }

    protected void initSdk() {
    }

    public void onLoadAD(int adType, String placeId) {
    }

    public void onLoadConfigAd(AdParam adParam) {
    }

    public boolean checkAD(int adType, String placeId) {
        return false;
    }

    public boolean checkConfigAd(AdParam adParam) {
        return false;
    }

    public void closeAd(int adType) {
    }

    public void closeConfigAd(AdParam adParam) {
    }

    public void showAd(int adType, String placeId) {
    }

    public void showConfigAd(AdParam adParam) {
    }
}
