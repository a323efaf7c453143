/*
 * Reports a feature flag fixed at false. At class load it also creates four empty ThreadLocal
 * slots, which nothing in this class reads.
 */
package util.time;

public abstract class ThreadLocalSupport {
    private static final boolean enabled = false;

    private static final ThreadLocal[] threadLocals;

    static {
        threadLocals = new ThreadLocal[4];
        for (int i = 0; i < 4; i++) {
            threadLocals[i] = new ThreadLocal<>();
        }
    }

    public static final boolean isEnabled() {
        return enabled;
    }
}
