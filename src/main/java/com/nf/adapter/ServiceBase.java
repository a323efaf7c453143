package com.nf.adapter;

import com.nf.util.debug.NFDebug;

/**
 * Base of the SDK's services and adapters: the library name and version for the debug view.
 */
public class ServiceBase {
    protected String mLibName = "";
    protected String mLibVersion = "";

    /**
     * Reads VERSION_NAME from the module's BuildConfig by name; a module built without one logs
     * an empty version.
     */
    public void logVersionName(String tag, String buildConfigName) {
        mLibName = tag;
        try {
            Object version = Class.forName(buildConfigName).getField("VERSION_NAME").get(null);
            mLibVersion = String.valueOf(version);
        } catch (Exception e) {
            mLibVersion = "";
        }
        NFDebug.LogD(tag, "version=", mLibVersion);
    }

    public String getLibName() {
        return mLibName;
    }

    public String getLibVersionCode() {
        return mLibVersion;
    }
}
