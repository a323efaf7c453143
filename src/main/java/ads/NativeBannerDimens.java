/*
 * Re-exports the native banner height dimension id from R.dimen as a static int.
 */
package ads;

public abstract class NativeBannerDimens {
    public static int lib_native_banner_height = R.dimen.lib_native_banner_height;
}
