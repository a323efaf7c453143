package logging;

import android.util.Log;

/**
 * The most verbose level that android.util.Log allows for a tag ("setprop log.tag.TAG VERBOSE").
 */
public class LogTagLevel {
    private static final int[] LEVELS = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};
    private static final String[] NAMES = {"VERBOSE", "DEBUG", "INFO", "WARN", "ERROR"};

    public static String get(String tag) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (Log.isLoggable(tag, LEVELS[i])) {
                return NAMES[i];
            }
        }
        return "ASSERT";
    }
}
