/*
 * Wraps an Android Bundle in a pooled event object, with typed setters and factory methods that
 * take instances from ObjectPool or build new ones. Every factory goes through obtainPooled, which
 * guarantees a non-null, emptied bundle, so instances should come from those factories rather than
 * the constructor. String values set through putString are parsed according to their key's type
 * suffix, while the other setters store values as given. recycle hands the instance back to the
 * pool for a later obtain.
 */
package com.nf.util;

import android.os.Bundle;

import util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

import base.EventBase;

import pool.ObjectPool;

public class NFBundle extends EventBase {
    HashMap extras = null;

    /**
     * Set by obtainSecure and obtainWithFlag; cleared by recycle.
     */
    public boolean secure = false;
    public int source;
    public String tag = "";
    /**
     * Null until obtainPooled runs; every instance method that touches the bundle, including
     * toString, dereferences it.
     */
    private Bundle bundle;
    private StringBuilder builder = null;
    JSONObject json = null;

    public static NFBundle obtain() {
        return NFBundle.obtainPooled(false);
    }

    public static NFBundle obtainWith(String key, String value) {
        return NFBundle.obtainWithFlag(key, value, false);
    }

    /**
     * Stores the value with bundle.putString directly, so unlike the putString method the key
     * keeps any type suffix and the value is never parsed.
     */
    public static NFBundle obtainWithFlag(String key, String value, boolean flag) {
        NFBundle nfbundle = NFBundle.obtain();
        nfbundle.secure = flag;
        nfbundle.bundle.putString(key, value);
        return nfbundle;
    }

    public static NFBundle obtainPooled(boolean reset) {
        // Passing reset=true skips the pool and always builds a fresh instance.
        NFBundle nfbundle = reset ? null : (NFBundle)ObjectPool.obtain(NFBundle.class);
        if(nfbundle == null) {
            nfbundle = new NFBundle();
        }

        // A pooled instance keeps its old Bundle object, which is emptied here so stale keys do
        // not carry into the new use; fields other than the bundle keep whatever recycle left in
        // them.
        if(nfbundle.bundle != null) {
            nfbundle.bundle.clear();
        }
        else {
            nfbundle.bundle = new Bundle();
        }

        return nfbundle;
    }

    public static NFBundle obtainSecure(String key, String value) {
        return NFBundle.obtainWithFlag(key, value, true);
    }

    // The key's type suffix selects how the value is parsed; the suffix is cut off the stored key.
    public static void putTyped(String key, String value, Bundle bundle) {
        // A null bundle makes the call a no-op; a value that does not parse as the key's numeric
        // type throws NumberFormatException, while a boolean key turns any text other than true
        // (ignoring case) into false.
        if(bundle != null) {
            // Each typed branch cuts a fixed suffix of 4, 5, 7 or 5 characters, so a 9-character
            // type-1 key is stored under its first 5.
            int keyLength = key.length();
            int valueType = StringUtil.getValueType(key);
            if(valueType == 1) {
                bundle.putInt(key.substring(0, keyLength - 4), Integer.parseInt(value));
            }
            else {
                if(valueType == 2) {
                    bundle.putLong(key.substring(0, keyLength - 5), Long.parseLong(value));
                    return;
                }
                if(valueType == 3) {
                    bundle.putDouble(key.substring(0, keyLength - 7), Double.parseDouble(value));
                    return;
                }
                // Any type other than 1 to 4 stores the raw string under the full, untrimmed key.
                if(valueType != 4) {
                    bundle.putString(key, value);
                    return;
                }
                bundle.putBoolean(key.substring(0, keyLength - 5), Boolean.parseBoolean(value));
                return;
            }

        }
    }

    public Bundle getBundle() {
        return this.bundle;
    }

    public Bundle cloneBundle() {
        // Bundle.clone is shallow: the map is copied but the values it holds are shared.
        return (Bundle)this.bundle.clone();
    }

    public void putDouble(String key, double v) {
        this.bundle.putDouble(key, v);
    }

    public void putInt(String key, int v) {
        this.bundle.putInt(key, v);
    }

    public void putLong(String key, long v) {
        this.bundle.putLong(key, v);
    }

    public void putString(String key, String v) {
        NFBundle.putTyped(key, v, this.bundle);
    }

    public void putBoolean(String key, boolean v) {
        this.bundle.putBoolean(key, v);
    }

    public void putObject(String key, Object value) {
        // Null becomes an empty string routed through putString, so the key's suffix still
        // applies; values of types not listed below are dropped without error.
        if(value == null) {
            this.putString(key, "");
            return;
        }

        if(value instanceof Boolean) {
            this.putBoolean(key, (Boolean)value);
            return;
        }

        if(value instanceof Integer) {
            this.putInt(key, (Integer)value);
            return;
        }

        if(value instanceof Long) {
            this.putLong(key, (Long)value);
            return;
        }

        if(value instanceof Double) {
            this.putDouble(key, (Double)value);
            return;
        }

        if(value instanceof String) {
            this.putString(key, ((String)value));
            return;
        }
    }

    /**
     * Resets secure, tag and json before pooling; the bundle itself is cleared later by
     * obtainPooled, not here.
     */
    public void recycle() {
        this.secure = false;
        this.tag = "";
        this.json = null;
        ObjectPool.recycle(this);
    }

    @Override
    public String toString() {
        return this.tag + ";bundle=" + this.bundle.toString();
    }
}
