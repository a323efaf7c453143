// Stand-in for Firebase Remote Config (a Google service, not rebuilt here): serves the XML defaults plus values a test sets; fetch and activate complete.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Values a test sets stand for the server's: they become active at the next activate (or
 * fetchAndActivate), which then answers true, and each config-update listener is told of the key on
 * the main looper (the real-time update). Keys with neither an active nor a default value
 * read as the static values "", 0, 0.0 and false.
 */
public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static final Map<String, String> serverValues = new HashMap<>();
    private static final List<ConfigUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Test hook (also a run's call line): the value the "server" holds for key (null removes it),
     * active after the next activate; the update listeners are told of the key.
     */
    public static void setTestValue(String key, String value) {
        synchronized (serverValues) {
            if (value == null) {
                serverValues.remove(key);
            } else {
                serverValues.put(key, value);
            }
        }
        ConfigUpdate update = new ConfigUpdate(Collections.singleton(key));
        for (ConfigUpdateListener listener : updateListeners) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onUpdate(update));
        }
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads a <defaultsMap><entry><key/><value/></entry>...</defaultsMap> XML resource. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser parser = appResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        parsed.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Boolean> activate() {
        Map<String, String> fetched;
        synchronized (serverValues) {
            fetched = new HashMap<>(serverValues);
        }
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(changed);
    }

    public Task<Boolean> fetchAndActivate() {
        return activate();
    }

    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        updateListeners.add(listener);
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        if (active.containsKey(key)) {
            return new FirebaseRemoteConfigValue(active.get(key), VALUE_SOURCE_REMOTE);
        }
        if (defaults.containsKey(key)) {
            return new FirebaseRemoteConfigValue(defaults.get(key), VALUE_SOURCE_DEFAULT);
        }
        return new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Set<String> keys = new HashSet<>(defaults.keySet());
        keys.addAll(active.keySet());
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (String key : keys) {
            all.put(key, getValue(key));
        }
        return all;
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public long getLong(String key) {
        try {
            return getValue(key).asLong();
        } catch (IllegalArgumentException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return getValue(key).asDouble();
        } catch (IllegalArgumentException e) {
            return 0.0;
        }
    }

    public boolean getBoolean(String key) {
        try {
            return getValue(key).asBoolean();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The running application's resources (no Context is passed to getInstance). */
    private static Resources appResources() throws ReflectiveOperationException {
        Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        return ((Context) app).getResources();
    }
}
