/*
 * Holds a batch of pooled SnapshotData objects and returns itself and them to ObjectPool together.
 * Create reuses a pooled list when one is free; ToRecycle hands back each item before clearing and
 * recycling the list.
 */
package com.nf.google.data;

import com.nf.model.ModelBase;

import java.util.ArrayList;
import java.util.List;

import pool.ObjectPool;

/**
 * Several loaded snapshots, sent as JSON through GPGameListener.onSnapshotsLoaded.
 */
public class SnapshotDataList extends ModelBase {
    public List<SnapshotData> snapshotDatas = new ArrayList<>();

    public static SnapshotDataList Create() {
        SnapshotDataList list = (SnapshotDataList) ObjectPool.obtain(SnapshotDataList.class);
        return list != null ? list : new SnapshotDataList();
    }

    /** Recycles every item too. */
    public void ToRecycle() {
        // Items are recycled before the list is cleared, so an item still referenced elsewhere
        // must not be used afterwards, and a reused list always starts empty.
        for (SnapshotData data : snapshotDatas) {
            data.ToRecycle();
        }
        snapshotDatas.clear();
        ObjectPool.recycle(this);
    }
}
