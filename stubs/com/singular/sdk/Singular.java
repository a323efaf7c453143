// Stand-in for the Singular SDK (an attribution service, not rebuilt here): records init, events and revenue; a deep link set by a test is resolved at init.
package com.singular.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Singular {
    /** The config of each init, in order. */
    public static final List<SingularConfig> inits = Collections.synchronizedList(new ArrayList<>());
    /** "name" or "name {json}" per event. Synchronize on a list to iterate it. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** "currency amount" per revenue; "adRevenue {json}" per ad revenue. */
    public static final List<String> revenues = Collections.synchronizedList(new ArrayList<>());

    private static volatile boolean trackingStopped;
    private static volatile SingularLinkParams testLink;
    private static volatile String testNetwork;

    private Singular() {
    }

    /** Test hook: the deep link the next inits hand to the link handler (null: none). */
    public static void setTestDeepLink(String deeplink, String passthrough, boolean deferred) {
        testLink = deeplink == null ? null : new SingularLinkParams(deeplink, passthrough, deferred);
    }

    /** Test hook (also a run's call line): the network the next inits attribute the install to (null: organic). */
    public static void setTestNetwork(String network) {
        testNetwork = network;
    }

    public static void init(Context context, SingularConfig config) {
        inits.add(config);
        SingularLinkParams link = testLink;
        if (link != null && config.linkHandler != null) {
            new Handler(Looper.getMainLooper()).post(() -> config.linkHandler.onResolved(link));
        }
        if (config.attributionHandler != null) {
            Map<String, Object> attribution = new HashMap<>();
            attribution.put("network", testNetwork != null ? testNetwork : "Organic");
            new Handler(Looper.getMainLooper()).post(() -> config.attributionHandler.onDeviceAttributionInfo(attribution));
        }
    }

    public static void event(String name) {
        events.add(name);
    }

    public static void eventJSON(String name, JSONObject args) {
        events.add(name + " " + args);
    }

    public static void revenue(String currency, double amount, Object extra) {
        revenues.add(currency + " " + amount);
    }

    public static void adRevenue(SingularAdData data) {
        revenues.add("adRevenue " + data);
    }

    public static boolean isAllTrackingStopped() {
        return trackingStopped;
    }

    public static void resumeAllTracking() {
        trackingStopped = false;
    }
}
