package fc;

public class TimeUtil {

    /**
     * Seconds, with fractions, from a monotonic clock.
     */
    public static double now() {
        return System.nanoTime() / 1e9;
    }
}
