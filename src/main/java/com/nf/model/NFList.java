package com.nf.model;

import com.alibaba.fastjson2.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of models sent to Unity as one JSON object {"mList":[...]}.
 */
public class NFList<T> extends ModelBase {
    public List<T> mList = new ArrayList<>();

    public void addData(T data) {
        mList.add(data);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
