/*
 * Reads app facts through the application context stored by SdkManager.init(Application), so that
 * call must have run first. Missing package info or meta-data gives "" or 0 instead of an
 * exception. The advertising id is fetched once on a background thread and reads as "" until it
 * arrives.
 */
package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.nf.util.debug.NFDebug;

import sdk.SdkManager;

/**
 * App facts read from the package info, the manifest meta-data and the app resources.
 */
public class ChannelUtil {

    private static Context context() {
        return SdkManager.getInstance().getApplication();
    }

    private static PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Any meta-data value becomes text, so an integer entry 5 is returned as "5". A missing key, a
     * null value or no meta-data bundle at all gives "".
     */
    public static String getMetaData(String key) {
        try {
            ApplicationInfo info = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            NFDebug.LogE("nf_common", e);
        }
        return "";
    }

    public static String getChannel() {
        return getMetaData("channel");
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // 0 when the package info cannot be read. versionCode is the int field, not the long
        // version code.
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * The version name followed by the code in brackets. For example, name "1.2" and code 7 give
     * "1.2(7)", and missing package info gives "(0)".
     */
    public static String getAppVersion() {
        return getVersionName() + "(" + getVersionCode() + ")";
    }

    /**
     * volatile because the background task writes it without taking the class lock that callers of
     * getGaid hold.
     */
    private static volatile String gaid = "";
    private static boolean gaidRequested = false;

    /**
     * The Google advertising id, "" until it is known. It is read once, in the background, from
     * Google Play services' advertising id client where the app ships it.
     */
    public static synchronized String getGaid() {
        // The flag is set before the task is submitted, so only the first call ever starts a
        // lookup. If that lookup fails, gaid stays "" and no later call tries again.
        if (!gaidRequested) {
            gaidRequested = true;
            com.nf.pool.thread.NFThreadPool.Submit("gaid", () -> {
                try {
                    // Reflection lets this class load when the ads identifier library is absent.
                    // In that case ClassNotFoundException lands in the catch below.
                    Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                            .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context());
                    Object id = info.getClass().getMethod("getId").invoke(info);
                    gaid = id != null ? id.toString() : "";
                } catch (Exception e) {
                    NFDebug.LogW("nf_common", "no advertising id: " + e);
                }
            });
        }
        return gaid;
    }

    public static String getLogLevel() {
        return getMetaData("log_level");
    }

    public static boolean isEnabled(int boolRes) {
        return context().getResources().getBoolean(boolRes);
    }

    public static int getInt(int intRes) {
        return context().getResources().getInteger(intRes);
    }

    public static int getDimensionValue(int dimenRes) {
        // Converts a pixel dimension back to dp and truncates the result. For example, 49 px at
        // density 2.0 gives 24.5, returned as 24.
        return (int) (context().getResources().getDimension(dimenRes) / context().getResources().getDisplayMetrics().density);
    }

    public static void printDebugInfo() {
        NFDebug.LogD("nf_common", "package=", context().getPackageName(), " version=", getAppVersion(), " channel=", getChannel());
    }
}
