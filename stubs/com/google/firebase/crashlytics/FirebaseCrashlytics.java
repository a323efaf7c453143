// Stand-in for Firebase Crashlytics (a Google service, not rebuilt here): records logs, exceptions and keys in memory.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {
    /** Synchronize on a list to iterate it. */
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    public static final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, String> customKeys = Collections.synchronizedMap(new HashMap<>());
    public static volatile String userId;
    /** Null until set. */
    public static volatile Boolean collectionEnabled;

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void log(String message) {
        logs.add(message);
    }

    public void recordException(Throwable throwable) {
        if (throwable != null) {
            exceptions.add(throwable);
        }
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void setUserId(String id) {
        userId = id;
    }
}
