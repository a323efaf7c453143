package com.nf.google.data;

import com.nf.model.ModelBase;

import pool.ObjectPool;

/**
 * The result of WriteSnapshot or ResolvedSnapshot for the named callback, sent as JSON through
 * GPGameListener.onResult. A resolution also carries the kept snapshot's data.
 */
public class SnapshotResult extends ModelBase {
    public String callBackName = "";
    public int status;
    public String snapshotData = "{}";

    public static SnapshotResult Create() {
        SnapshotResult result = (SnapshotResult) ObjectPool.obtain(SnapshotResult.class);
        return result != null ? result : new SnapshotResult();
    }

    public void ToRecycle() {
        callBackName = "";
        status = 0;
        snapshotData = "{}";
        ObjectPool.recycle(this);
    }
}
