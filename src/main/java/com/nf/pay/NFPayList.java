/*
 * A serializable container of NFPayData entries whose JSON keys are fixed by their JSONField
 * names, so renaming a Java field leaves the output unchanged. toString returns that JSON, with
 * mType beside the mPayDatas array.
 */
package com.nf.pay;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.annotation.JSONField;
import com.nf.model.ModelBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The products whose store details were loaded, sent to Unity as JSON.
 */
public class NFPayList extends ModelBase {

    @JSONField(name = "mType")
    public int mType;

    @JSONField(name = "mPayDatas")
    public List<NFPayData> mPayDatas = new ArrayList<>();

    public void addData(NFPayData payData) {
        mPayDatas.add(payData);
    }

    /**
     * Counts entries added so far; an empty list gives 0.
     */
    public int size() {
        return mPayDatas.size();
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
