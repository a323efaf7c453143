/*
 * Turns a string into a value of the type fixed at construction, or returns the stored default for
 * null, empty or the literal text "null". apply walks a chain of identity checks on the target
 * class, in which each primitive and its wrapper share a branch. Numeric types use the JDK parse
 * methods, and a class that matches no branch raises JSONException.
 */
package app.convert;


import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.util.DateUtils;
import com.alibaba.fastjson2.util.IOUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

public final class StringConverter implements java.util.function.Function {
    /**
     * Matched by identity, so int.class and Integer.class share a branch, but a List subclass
     * matches nothing.
     */
    final Class targetType;
    /**
     * Returned unconverted, so it need not match targetType.
     */
    final Object defaultValue;

    public StringConverter(Class targetType, Object defaultValue) {
        this.targetType = targetType;
        this.defaultValue = defaultValue;
    }


    @Override
    public Object apply(Object o) {
        // A non-String argument throws ClassCastException; null passes the cast and yields
        // defaultValue.
        String str = (String) o;
        if (str != null && !"null".equals(str) && !"".equals(str)) {
            if (this.targetType != Byte.TYPE && this.targetType != Byte.class) {
                if (this.targetType != Short.TYPE && this.targetType != Short.class) {
                    if (this.targetType != Integer.TYPE && this.targetType != Integer.class) {
                        if (this.targetType == Long.TYPE || this.targetType == Long.class) {
                            // A 19-character string rejected by IOUtils.isNumber goes to DateUtils.parseMillis with the
                            // default zone instead of Long.parseLong.
                            if (!IOUtils.isNumber(str) && str.length() == 19) {
                                return DateUtils.parseMillis(str, DateUtils.DEFAULT_ZONE_ID);
                            }

                            // A numeric string such as "42" yields 42L; a non-numeric string of
                            // any other length throws NumberFormatException.
                            return Long.parseLong(str);
                        }

                        if (this.targetType != Float.TYPE && this.targetType != Float.class) {
                            if (this.targetType != Double.TYPE && this.targetType != Double.class) {
                                if (this.targetType != Character.TYPE && this.targetType != Character.class) {
                                    if (this.targetType != Boolean.TYPE && this.targetType != Boolean.class) {
                                        if (this.targetType == BigDecimal.class) {
                                            return new BigDecimal(str);
                                        }

                                        if (this.targetType == BigInteger.class) {
                                            return new BigInteger(str);
                                        }

                                        if (this.targetType == Collection.class || this.targetType == List.class || this.targetType == JSONArray.class) {
                                            // Only the exact text "[]" converts here; "[1]" falls
                                            // through to the exception.
                                            if ("[]".equals(str)) {
                                                return new JSONArray();
                                            }
                                        }

                                        throw new JSONException("can not convert to " + this.targetType + ", value : " + str);
                                    }

                                    // Anything but exactly "true" yields false, including "TRUE"
                                    // and "1".
                                    return "true".equals(str);
                                }

                                // Only the first character is kept, so "abc" gives 'a'; the
                                // earlier check rules out an empty string.
                                return str.charAt(0);
                            }

                            return Double.parseDouble(str);
                        }

                        return Float.parseFloat(str);
                    }

                    return Integer.parseInt(str);
                }

                return Short.parseShort(str);
            }

            // Byte range is -128 to 127, so "200" throws NumberFormatException.
            return Byte.parseByte(str);
        }

        return this.defaultValue;
    }
}
