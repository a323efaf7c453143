package com.nf.ad.data;

import com.nf.util.debug.NFDebug;

/**
 * Logs the ad SDK's start-up: which mediation platform, when its init began and how long it took.
 */
public class AdAnalytics {
    private static String sPlatform = "";
    private static long sInitStart;

    public static void SetPlatform(String platform) {
        sPlatform = platform;
    }

    public static void AnaInit() {
        sInitStart = System.currentTimeMillis();
        NFDebug.LogD("nf_ad", "AnaInit()=> ", sPlatform, " sdk init start");
    }

    public static void AnaInitSuccess() {
        NFDebug.LogD("nf_ad", "AnaInitSuccess()=> ", sPlatform, " sdk init ms=",
                String.valueOf(System.currentTimeMillis() - sInitStart));
    }
}
