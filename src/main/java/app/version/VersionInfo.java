package app.version;

/**
 * Contains version of SDK: major, minor, micro.
 */
public class VersionInfo {

    /**
     * Major part.
     */
    private final int major;

    /**
     * Minor part.
     */
    private final int minor;

    /**
     * Micro part.
     */
    private final int micro;

    /**
     * Constructs a new object.
     *
     * @param major major
     * @param minor minor
     * @param micro micro
     */
    public VersionInfo(
        int major,
        int minor,
        int micro
    ) {
        // Values are stored as given, with no range check.
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    /**
     * Returns major.
     *
     * @return Major
     */
    public int getMajor() {
        return major;
    }

    /**
     * Returns micro.
     *
     * @return micro
     */
    public int getMicro() {
        return micro;
    }

    /**
     * Returns minor.
     *
     * @return minor
     */
    public int getMinor() {
        return minor;
    }

    /**
     * Returns a string listing the major, minor and micro parts.
     *
     * @return string of the form "VersionInfo{major=.., minor=.., micro=..}"
     */
    @Override
    public String toString() {
        // For example, major 1, minor 0 and micro 7 give "VersionInfo{major=1, minor=0, micro=7}".
        return "VersionInfo{"
            + "major="
            + major
            + ", minor="
            + minor
            + ", micro="
            + micro
            + '}';
    }

}
