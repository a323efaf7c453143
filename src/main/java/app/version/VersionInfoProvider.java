package app.version;

/**
 * Provides information about version of SDK.
 */
public class VersionInfoProvider {

    /**
     * Object for mutex.
     */
    private static final Object lock = new Object();

    /**
     * Instance of VersionInfoProvider.
     */
    private static VersionInfoProvider instance;

    /**
     * Provides instance of the VersionInfoProvider which is using to define
     * current version of SDK
     *
     * @return instance of VersionInfoProvider.
     */
    public static VersionInfoProvider getInstance() {
        // Creation is guarded by lock, so concurrent callers share one instance. The constructor
        // is still public.
        synchronized (lock) {
            if (instance == null) {
                instance = new VersionInfoProvider();
            }
        }
        return instance;
    }

    /**
     * Constructs an instance of this class.
     */
    public VersionInfoProvider() {
    }

    /**
     * Returns the VersionInfo.
     *
     * @return {@link VersionInfo} . SDK version
     */
    public VersionInfo getVersionInfo() {
        // A new object is built on every call. Parsing "1", "0" and "7" gives version 1.0.7.
        return new VersionInfo(
            Integer.parseInt("1"),
                Integer.parseInt("0"),
                    Integer.parseInt("7"));
    }

}
