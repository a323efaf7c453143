package app.firebase;

/**
 * Boolean resource ids; the config list and token flags are read through ChannelUtil.isEnabled.
 */
public abstract class FirebaseRes {
    public static int lib_firebase_enabled = R.bool.lib_firebase_enabled;
    public static int lib_firebase_auto_config_list = R.bool.lib_firebase_auto_config_list;
    public static int lib_firebase_config_token = R.bool.lib_firebase_config_token;
}
