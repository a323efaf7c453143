package util;

import com.nf.util.debug.NFDebug;

import java.lang.reflect.Method;

/**
 * Finds classes and methods by name, for modules that may be absent from the build.
 */
public class ReflectionUtil {

    public static Method findMethod(String className, String methodName, Class<?>... params) {
        try {
            return Class.forName(className).getMethod(methodName, params);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            NFDebug.LogW("nf_common", "findMethod not found: " + className + "." + methodName);
            return null;
        }
    }

    /**
     * Returns null when the class or method is absent or the call fails.
     */
    public static Object invokeStatic(String className, String methodName) {
        try {
            Method method = findMethod(className, methodName);
            return method != null ? method.invoke(null) : null;
        } catch (Exception e) {
            NFDebug.LogE("nf_common", e);
            return null;
        }
    }
}
