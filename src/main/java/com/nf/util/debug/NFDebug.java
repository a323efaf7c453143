/*
 * Central logging helper that gates Android Log output on a global flag and on per-tag levels. The
 * flag, set through SetDebug, controls the debug, verbose and warning methods and the LogStr-style
 * formatters, while error and info methods always write. Per-tag checks look up a level for tags
 * read from SDK config at class load and remember the answer in a map. Multi-part LogD and LogW
 * overloads pad missing parts with empty strings and funnel into the widest overload, which joins
 * the parts in a shared builder. Exceptions and info messages are also forwarded to
 * crash-reporting channels on the SDK event bus.
 */
package com.nf.util.debug;

import android.os.Bundle;
import android.util.Log;

import com.nf.ad.AdsStatus;
import com.nf.model.ModelBase;

import callback.CallStatus;

import ads.AdManager;

import sdk.SdkManager;

import util.ChannelUtil;
import util.StringUtil;

import event.EventChannel;

import logging.LogTagLevel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NFDebug {
    public static final String adTag;
    public static final String cmpTag;
    public static final String dataTag;
    /**
     * Filled only by IsDebug2 and never cleared, so each tag's level is read from LogTagLevel once
     * and later level changes are not seen.
     */
    private static final Map levelCache;
    public static final String poolTag;
    public static final String showTag;
    /**
     * False until SetDebug(true) is called, so debug, verbose and warning output is off by
     * default.
     */
    private static boolean showLog = false;

    static {
        adTag = SdkManager.getConfig().getOtherString("LogcatAd");
        dataTag = SdkManager.getConfig().getOtherString("LogcatData");
        cmpTag = SdkManager.getConfig().getOtherString("LogcatCMP");
        showTag = SdkManager.getConfig().getOtherString("LogcatShow");
        poolTag = SdkManager.getConfig().getOtherString("LogcatPool");
        levelCache = new HashMap();
    }

    /**
     * Per-tag checks such as this one ignore the global flag and depend only on the level
     * configured for the tag.
     */
    public static boolean IsAdLog() {
        return NFDebug.IsDebug2(NFDebug.adTag);
    }

    public static boolean IsCMP() {
        return NFDebug.IsDebug2(NFDebug.cmpTag);
    }

    public static boolean IsDebug() {
        return NFDebug.showLog;
    }

    /**
     * Both conditions must hold; with the global flag off this returns false without reading or
     * filling the tag cache.
     */
    public static boolean IsDebug1(String tag) {
        return NFDebug.showLog ? NFDebug.IsDebug2(tag) : false;
    }

    // Caches the result per tag: 1 means logging is enabled, 2 means disabled.
    public static boolean IsDebug2(String tag) {
        // Empty tags count as disabled and never enter the cache.
        if(StringUtil.isEmpty(tag)) {
            return false;
        }

        if(NFDebug.levelCache.containsKey(tag)) {
            Integer value = ((Integer)levelCache.get(tag));
            // Only 1 or 2 are ever stored, so the null fallback to 0 also reads as disabled.
            return (value == null ? 0 : value.intValue()) == 1;
        }

        String level = LogTagLevel.get(tag);
        // A tag is enabled when its level is VERBOSE or equals the channel's level; for example a
        // tag at DEBUG passes only when ChannelUtil.getLogLevel() also returns DEBUG, and
        // otherwise 2 is cached.
        if(!level.equals("VERBOSE") && !level.equals(ChannelUtil.getLogLevel())) {
            levelCache.put(tag, 2);
            return false;
        }

        levelCache.put(tag, 1);
        return true;
    }

    public static boolean IsLogcat() {
        return NFDebug.IsDebug2(NFDebug.showTag);
    }

    public static boolean IsLogcatData() {
        return NFDebug.IsDebug2(NFDebug.dataTag);
    }

    public static boolean IsLogcatPool() {
        return NFDebug.IsDebug2(NFDebug.poolTag);
    }

    public static String LogAdStatus(AdsStatus status) {
        // Like the other formatters, returns an empty string when the global flag is off, so the
        // label is only built while logging is on.
        if(!NFDebug.IsDebug()) {
            return "";
        }

        switch(status) {
            case Ad_None: {
                return "None";
            }
            case Ad_Ready: {
                return "Ready";
            }
            case Ad_Show: {
                return "Show";
            }
            case Ad_Close: {
                return "Close";
            }
            case Ad_Failed: {
                return "Failed";
            }
            case Ad_Try: {
                return "Try";
            }
            case Ad_Click: {
                return "Click";
            }
        }

        // Any constant not listed above falls back to the enum value's toString().
        return "" + status;
    }

    public static String LogAdType(int type) {
        // AdManager is consulted for the type name only while logging is on.
        return NFDebug.IsDebug() ? AdManager.getAdTypeName(type) : "";
    }

    public static String LogCBStatus(CallStatus status) {
        if(!NFDebug.IsDebug()) {
            return "";
        }

        switch(status) {
            case CALL_SUCCESS: {
                return "Success";
            }
            case CALL_FAILED: {
                return "Failed";
            }
            case CALL_SURE: {
                return "Suer";
            }
            case CALL_CANCEL: {
                return "Cancel";
            }
            case CALL_GO: {
                return "Go";
            }
            case CALL_LOAD_FAILED: {
                return "LoadFailed";
            }
            case CALL_ERROR: {
                return "Error";
            }
            case CALL_AD_SHOW: {
                return "AdShow";
            }
            case CALL_AD_CLICK: {
                return "AdClick";
            }
            case CALL_AD_LOADED: {
                return "AdLoaded";
            }
            case CALL_START: {
                return "Start";
            }
            case CALL_UPDATE: {
                return "Update";
            }
            case CALL_INVALID: {
                return "Invalid";
            }
            case CALL_SKIPPED: {
                return "Skipped";
            }
            case CALL_CLOSE: {
                return "Close";
            }
            case CALL_REQUEST_SHOW: {
                return "RequestShow";
            }
            case CALL_Revenue: {
                return "Revenue";
            }
            case CALL_AD_IMPRESSION: {
                return "AdImpression";
            }
            case CALL_AD_START_LOAD: {
                return "AdStartLoad";
            }
            case CALL_AD_COMPLETED: {
                return "AdCompleted";
            }
            case CALL_AD_DISPLAY_FAILED: {
                return "AdDisplayFailed";
            }
            case CALL_AD_SHOWED: {
                return "AdShowed";
            }
        }

        return "" + status;
    }

    /**
     * Debug, verbose and warning methods write only while the global flag is on; the
     * single-argument forms all use the fixed tag nf_common.
     */
    public static void LogD(String msg) {
        if(NFDebug.IsDebug()) {
            Log.d("nf_common", msg);
        }
    }

    public static void LogE(String msg) {
        // Error and info output is written regardless of the global flag.
        Log.e("nf_common", msg);
    }

    public static void LogI(String msg) {
        Log.i("nf_common", msg);
    }

    /**
     * Sends the message to both the FBCrashlytics and BuglyEvent channels under the name
     * LogNormal; nothing goes to Logcat and the global flag is not checked.
     */
    public static void LogInfo(String msg) {
        SdkManager.getEventBus().logEvent(EventChannel.FBCrashlytics, "LogNormal", msg);
        SdkManager.getEventBus().logEvent(EventChannel.BuglyEvent, "LogNormal", msg);
    }

    /**
     * Each LogStr overload turns its value into text only while logging is on and returns an empty
     * string otherwise.
     */
    public static String LogStr(int value) {
        return NFDebug.IsDebug() ? value + "" : "";
    }

    public static String LogToStr(Object value) {
        // The value must be non-null while logging is on, because toString is called on it
        // directly.
        return NFDebug.IsDebug() ? value.toString() : "";
    }

    public static void LogV(String msg) {
        if(NFDebug.IsDebug()) {
            Log.v("nf_common", msg);
        }
    }

    public static void LogW(String msg) {
        if(NFDebug.IsDebug()) {
            Log.w("nf_common", msg);
        }
    }

    public static void SetDebug(boolean debug) {
        // Takes effect for every gated method at once; the per-tag answers cached by IsDebug2 are
        // unaffected.
        NFDebug.showLog = debug;
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void LogD(String tag, String msg) {
        if(NFDebug.IsDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void LogE(String tag, Exception e) {
        // A null exception is ignored entirely; otherwise the full stack trace goes to Logcat and
        // the exception object itself is forwarded to both crash channels under LogException.
        if(e != null) {
            Log.e(tag, Log.getStackTraceString(e));
            SdkManager.getEventBus().logEvent(EventChannel.FBCrashlytics, "LogException", e);
            SdkManager.getEventBus().logEvent(EventChannel.BuglyEvent, "LogException", e);
        }
    }

    public static String LogStr(boolean value) {
        return NFDebug.IsDebug() ? Boolean.toString(value) : "";
    }

    public static void LogW(String tag, String msg) {
        if(NFDebug.IsDebug()) {
            Log.w(tag, msg);
        }
    }

    public static void LogD(String tag, String msg, String p2) {
        // Shorter LogD forms pad to ten parts and call the ten-part form, which pads to twelve;
        // LogD(tag, "a", "b") therefore ends up logging "ab".
        NFDebug.LogD(tag, msg, p2, "", "", "", "", "", "", "", "");
    }

    public static String LogStr(Long value) {
        // Unboxes directly, so a null Long must not be passed while logging is on.
        return NFDebug.IsDebug() ? value.longValue() + "" : "";
    }

    public static void LogW(String tag, String msg, String p2) {
        // Shorter LogW forms pad with empty strings up to the ten-part form, which does the actual
        // write.
        NFDebug.LogW(tag, msg, p2, "", "", "", "", "", "", "", "");
    }

    public static void LogD(String tag, String msg, String p2, String p3) {
        NFDebug.LogD(tag, msg, p2, p3, "", "", "", "", "", "", "");
    }

    public static void LogW(String tag, String msg, String p2, String p3) {
        NFDebug.LogW(tag, msg, p2, p3, "", "", "", "", "", "", "");
    }

    public static void LogD(String tag, String msg, String p2, String p3, String p4) {
        NFDebug.LogD(tag, msg, p2, p3, p4, "", "", "", "", "", "");
    }

    public static String LogStr(long value) {
        return NFDebug.IsDebug() ? String.valueOf(value) : "";
    }

    public static void LogW(String tag, String msg, String p2, String p3, String p4) {
        NFDebug.LogW(tag, msg, p2, p3, p4, "", "", "", "", "", "");
    }

    public static void LogD(String tag, String msg, String p2, String p3, String p4, String p5) {
        NFDebug.LogD(tag, msg, p2, p3, p4, p5, "", "", "", "", "");
    }

    public static void LogW(String tag, String msg, String p2, String p3, String p4, String p5) {
        NFDebug.LogW(tag, msg, p2, p3, p4, p5, "", "", "", "", "");
    }

    public static void LogD(String tag, String msg, String p2, String p3, String p4, String p5, String p6) {
        NFDebug.LogD(tag, msg, p2, p3, p4, p5, p6, "", "", "", "");
    }

    public static String LogStr(Object value) {
        // Serializes the object with fastjson2's JSON.toJSONString rather than calling toString.
        return NFDebug.IsDebug() ? com.alibaba.fastjson2.JSON.toJSONString(value) : "";
    }

    public static void LogW(String tag, String msg, String p2, String p3, String p4, String p5, String p6) {
        NFDebug.LogW(tag, msg, p2, p3, p4, p5, p6, "", "", "", "");
    }

    public static void LogD(String tag, String msg, String p2, String p3, String p4, String p5, String p6, String p7) {
        NFDebug.LogD(tag, msg, p2, p3, p4, p5, p6, p7, "", "", "");
    }

    public static void LogW(String tag, String msg, String p2, String p3, String p4, String p5, String p6, String p7) {
        NFDebug.LogW(tag, msg, p2, p3, p4, p5, p6, p7, "", "", "");
    }

    public static void LogD(String tag, String msg, String p2, String p3, String p4, String p5, String p6, String p7, String p8) {
        NFDebug.LogD(tag, msg, p2, p3, p4, p5, p6, p7, p8, "", "");
    }

    public static String LogStr(ModelBase obj) {
        return NFDebug.IsDebug() ? obj.toString() : "";
    }

    public static void LogW(String tag, String msg, String p2, String p3, String p4, String p5, String p6, String p7, String p8) {
        NFDebug.LogW(tag, msg, p2, p3, p4, p5, p6, p7, p8, "", "");
    }

    public static void LogD(String tag, String msg, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9) {
        NFDebug.LogD(tag, msg, p2, p3, p4, p5, p6, p7, p8, p9, "");
    }

    public static void LogW(String tag, String msg, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9) {
        NFDebug.LogW(tag, msg, p2, p3, p4, p5, p6, p7, p8, p9, "");
    }

    public static void LogD(String tag, String msg, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10) {
        NFDebug.LogD(tag, msg, p2, p3, p4, p5, p6, p7, p8, p9, p10, "", "");
    }

    public static String LogStr(JSONObject json) {
        // The JSON object must be non-null while logging is on.
        return NFDebug.IsDebug() ? json.toString() : "";
    }

    public static void LogW(String tag, String msg, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10) {
        // Widest LogW form: clears the shared builder, appends all ten parts in order and writes
        // the result at warning level; a null part appends the text null.
        if(NFDebug.IsDebug()) {
            StringUtil.getBuilder().setLength(0);
            StringUtil.getBuilder().append(msg);
            StringUtil.getBuilder().append(p2);
            StringUtil.getBuilder().append(p3);
            StringUtil.getBuilder().append(p4);
            StringUtil.getBuilder().append(p5);
            StringUtil.getBuilder().append(p6);
            StringUtil.getBuilder().append(p7);
            StringUtil.getBuilder().append(p8);
            StringUtil.getBuilder().append(p9);
            StringUtil.getBuilder().append(p10);
            Log.w(tag, StringUtil.getBuilder().toString());
        }
    }

    public static void LogD(String tag, String msg, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11) {
        NFDebug.LogD(tag, msg, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, "");
    }

    public static void LogD(String tag, String msg, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10, String p11, String p12) {
        // Widest LogD form; the builder from StringUtil.getBuilder() is shared, so it is emptied
        // first to drop text left by earlier callers, and the code relies on every getBuilder()
        // call returning that same builder.
        if(NFDebug.IsDebug()) {
            StringUtil.getBuilder().setLength(0);
            StringUtil.getBuilder().append(msg);
            StringUtil.getBuilder().append(p2);
            StringUtil.getBuilder().append(p3);
            StringUtil.getBuilder().append(p4);
            StringUtil.getBuilder().append(p5);
            StringUtil.getBuilder().append(p6);
            StringUtil.getBuilder().append(p7);
            StringUtil.getBuilder().append(p8);
            StringUtil.getBuilder().append(p9);
            StringUtil.getBuilder().append(p10);
            StringUtil.getBuilder().append(p11);
            StringUtil.getBuilder().append(p12);
            Log.d(tag, StringUtil.getBuilder().toString());
        }
    }

    public static String LogStr(Bundle bundle) {
        // String.valueOf makes a null bundle print as null instead of throwing.
        return NFDebug.IsDebug() ? String.valueOf(bundle) : "";
    }

    public static String LogSource(int source) {
        // Maps the data-source code: 1 is local, 2 is server, and any other value, such as 0, is
        // reported as the default.
        if(source == 1) {
            return "Local data";
        }

        return source == 2 ? "Server data" : "Default value";
    }
}
