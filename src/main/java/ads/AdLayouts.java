/*
 * Exposes the ad layout resource ids from the generated R.layout class as static ints, read once
 * when the class initializes and not final.
 */
package ads;

public abstract class AdLayouts {
    public static int admob_banner = R.layout.admob_banner;
    public static int admob_native_ad_unified = R.layout.admob_native_ad_unified;
    public static int admob_native_advanced = R.layout.admob_native_advanced;
    public static int admob_native_banner = R.layout.admob_native_banner;
    public static int admob_native_banner_unified = R.layout.admob_native_banner_unified;
}
