/*
 * Reuses Bundles through ObjectPool. obtain falls back to a new Bundle when none is pooled, and
 * recycle empties a bundle before pooling it.
 */
package util;

import android.os.Bundle;

import pool.ObjectPool;

public class BundlePool {

    public static Bundle obtain() {
        Bundle bundle = (Bundle) ObjectPool.obtain(Bundle.class);
        return bundle != null ? bundle : new Bundle();
    }

    public static void recycle(Bundle bundle) {
        bundle.clear();
        ObjectPool.recycle(bundle);
    }
}
