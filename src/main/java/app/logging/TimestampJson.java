/*
 * Builds a one-key JSON object that holds a timestamp in milliseconds.
 */
package app.logging;

import org.json.JSONObject;

public abstract class TimestampJson {
    /**
     * A null timestamp is replaced by System.currentTimeMillis(). If put throws, an empty object
     * is returned instead of the exception.
     */
    public static JSONObject createTimestampJson(Long timestamp) {
        if (timestamp == null) {
            timestamp = System.currentTimeMillis();
        }
        try {
            return new JSONObject().put("ts", timestamp);
        } catch (Exception unused) {
            return new JSONObject();
        }
    }
}
