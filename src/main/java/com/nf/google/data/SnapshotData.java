package com.nf.google.data;

import com.nf.model.ModelBase;

import pool.ObjectPool;

/**
 * One loaded snapshot, sent as JSON through GPGameListener.onSnapshotLoaded. With a conflict,
 * both sides are filled and conflictId names it for ResolvedSnapshot.
 */
public class SnapshotData extends ModelBase {
    public int status;
    public String playerId = "";
    public String saveName = "";
    public String snapshotData = "{}";
    public long snapshotSaveTime;
    public boolean isConflict;
    public String conflictId = "";
    public String conflictSnapshotData = "{}";
    public long conflictSnapshotSaveTime;

    /** A pooled instance, or a new one when none is free. */
    public static SnapshotData Create() {
        SnapshotData data = (SnapshotData) ObjectPool.obtain(SnapshotData.class);
        return data != null ? data : new SnapshotData();
    }

    /** Clears the fields and returns the instance to the pool; it must not be used afterwards. */
    public void ToRecycle() {
        status = 0;
        playerId = "";
        saveName = "";
        snapshotData = "{}";
        snapshotSaveTime = 0;
        isConflict = false;
        conflictId = "";
        conflictSnapshotData = "{}";
        conflictSnapshotSaveTime = 0;
        ObjectPool.recycle(this);
    }
}
