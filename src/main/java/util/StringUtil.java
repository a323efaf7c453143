package util;

public class StringUtil {
    private static final StringBuilder builder = new StringBuilder();

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The value type a key's suffix names: 1 "_int", 2 "_long", 3 "_double", 4 "_bool", 0 none.
     */
    public static int getValueType(String key) {
        if (key == null) return 0;
        if (key.endsWith("_int")) return 1;
        if (key.endsWith("_long")) return 2;
        if (key.endsWith("_double")) return 3;
        if (key.endsWith("_bool")) return 4;
        return 0;
    }

    /**
     * One shared builder; callers clear it before use, on the main thread.
     */
    public static StringBuilder getBuilder() {
        return builder;
    }
}
