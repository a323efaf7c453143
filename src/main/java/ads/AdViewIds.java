/*
 * Re-exports view ids from the generated R.id class as static ints in three groups: the fields of
 * a native ad, the container view of each ad format, and the child views carrying the
 * native_banner_ prefix.
 */
package ads;

public abstract class AdViewIds {
    public static int ad_advertiser = R.id.ad_advertiser;
    public static int ad_app_icon = R.id.ad_app_icon;
    public static int ad_body = R.id.ad_body;
    public static int ad_call_to_action = R.id.ad_call_to_action;
    public static int ad_headline = R.id.ad_headline;
    public static int ad_media = R.id.ad_media;
    public static int ad_price = R.id.ad_price;
    public static int ad_stars = R.id.ad_stars;
    public static int ad_store = R.id.ad_store;

    /**
     * The admoab spelling is the name of the R.id entry it copies, so renaming one side breaks the
     * build.
     */
    public static int admoab_native_advanced_view = R.id.admoab_native_advanced_view;
    public static int admob_banner_view = R.id.admob_banner_view;
    public static int admob_native_banner_view = R.id.admob_native_banner_view;

    /**
     * These fields are not final, so each holds the R.id value read at class load and could be
     * reassigned at runtime.
     */
    public static int native_banner_app_icon = R.id.native_banner_app_icon;
    public static int native_banner_body = R.id.native_banner_body;
    public static int native_banner_call_to_action = R.id.native_banner_call_to_action;
    public static int native_banner_headline = R.id.native_banner_headline;

}
