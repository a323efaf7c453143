package base;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nf.adapter.AdapterBase;

/**
 * The remote config module's base, and static reads of the active remote config values: through
 * the running module when one exists (so its fallbacks apply), else straight from Remote Config.
 */
public abstract class RemoteConfig extends AdapterBase {
    private static RemoteConfig current;

    protected RemoteConfig() {
        current = this;
    }

    public abstract String getConfigString(String key);

    public abstract double getConfigDouble(String key);

    public abstract long getConfigLong(String key);

    public abstract long getConfigLong(String key, long def);

    public static String getString(String key) {
        if (current != null)
            return current.getConfigString(key);
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public static double getDouble(String key) {
        if (current != null)
            return current.getConfigDouble(key);
        return FirebaseRemoteConfig.getInstance().getDouble(key);
    }

    public static long getLong(String key) {
        if (current != null)
            return current.getConfigLong(key);
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }

    /**
     * A status value is a number set remotely; a missing key reads 0.
     */
    public static long getStatus(String key) {
        return getLong(key);
    }
}
