/*
 * A pooled event object that carries one ad-revenue payload for the Singular SDK. Create takes an
 * instance from ObjectPool, and setSingularAdData and the with… methods fill its SingularAdData.
 * GetSingularAdData hands that payload out, and recycle empties it in place and returns the object
 * to the pool. A caller must stop using the object, and the payload it received, after recycle.
 */
package com.nf.singular;

import com.nf.util.debug.NFDebug;
import com.singular.sdk.SingularAdData;

import java.util.Iterator;

import org.json.JSONException;

import base.EventBase;

import pool.ObjectPool;

public class SingularData extends EventBase {
    /**
     * Created once per object and kept across pool cycles; only recycle clears its entries.
     */
    private final SingularAdData singularAdData = new SingularAdData("", "", 0.0);


    /** 创建 **/
    public static SingularData Create() {
        // Instances come from ObjectPool (a new one when none is free), so a returned object may
        // have been used before. recycle leaves its ad data empty.
        SingularData data = (SingularData) ObjectPool.obtain(SingularData.class);
        return data != null ? data : new SingularData();
    }

    public SingularAdData GetSingularAdData() {
        return singularAdData;
    }

    public void recycle() {
        try {
            // Entries are removed through the iterator because the final field cannot be replaced.
            // If an exception stops the loop, the object is still returned to the pool.
            Iterator<String> it = singularAdData.keys();
            while (it.hasNext()) {
                it.next();
                it.remove();
            }
        } catch (Exception exception) {
            NFDebug.LogE("nf_singular" , exception );
        }
        ObjectPool.recycle(this);
    }

    public void setSingularAdData(String source , String currency , double value){
        try {
            // Revenue and currency are stored twice under different keys: ("net","USD",0.25) gives
            // ad_revenue and r both 0.25, ad_currency and pcc both "USD", source also as
            // ad_mediation_platform, and two true flags, eight entries in all. A JSONException
            // part-way keeps the puts made before it.
            singularAdData.put("ad_platform", source);
            singularAdData.put("ad_currency", currency);
            singularAdData.put("ad_revenue", value);
            singularAdData.put("r", value);
            singularAdData.put("pcc", currency);
            singularAdData.put("is_admon_revenue", true);
            singularAdData.put("is_revenue_event", true);
            singularAdData.put("ad_mediation_platform", source);
        } catch (JSONException je) {
            NFDebug.LogE("nf_singular" , "Error in constructing ad data" + je );
        }
    }

    public void withAdGroupId(String id){
        // The with… methods pass straight through to the SDK object and discard its return value.
        singularAdData.withAdGroupId(id);
    }

    public void withAdGroupName(String name){
        singularAdData.withAdGroupName(name);
    }

    public void withAdGroupPriority(String priority){
        singularAdData.withAdGroupPriority(priority);
    }

    public void withAdGroupType(String type){
        singularAdData.withAdGroupType(type);
    }

    public void withAdPlacementName(String name){
        singularAdData.withAdPlacementName(name);
    }
    public void  withAdType(String type){
        singularAdData.withAdType(type);
    }
    public void  withAdUnitId(String id){
        singularAdData.withAdUnitId(id);
    }
    public void  withAdUnitName(String name){
        singularAdData.withAdUnitName(name);
    }
    public void  withImpressionId(String id){
        singularAdData.withImpressionId(id);
    }
    public void  withNetworkName(String name){
        singularAdData.withNetworkName(name);
    }
    public void  withPlacementId(String id){
        singularAdData.withPlacementId(id);
    }
    public void  withPrecision(String precision){
        singularAdData.withPrecision(precision);
    }
}
