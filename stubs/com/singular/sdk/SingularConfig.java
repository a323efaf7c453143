// Stand-in for the Singular SDK (an attribution service, not rebuilt here): records init, events and revenue; a deep link set by a test is resolved at init.
package com.singular.sdk;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

public class SingularConfig {
    public final String apiKey;
    public final Map<String, String> globalProperties = new LinkedHashMap<>();
    SingularLinkHandler linkHandler;
    SingularDeviceAttributionHandler attributionHandler;
    private boolean oaidCollection;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
    }

    public SingularConfig withGlobalProperty(String key, String value, boolean overrideExisting) {
        if (overrideExisting || !globalProperties.containsKey(key)) {
            globalProperties.put(key, value);
        }
        return this;
    }

    public SingularConfig withSingularDeviceAttribution(SingularDeviceAttributionHandler handler) {
        this.attributionHandler = handler;
        return this;
    }

    public SingularConfig withSingularLink(Intent intent, SingularLinkHandler handler, long timeoutSeconds) {
        this.linkHandler = handler;
        return this;
    }

    public SingularConfig withOAIDCollection() {
        this.oaidCollection = true;
        return this;
    }

    @Override
    public String toString() {
        return "SingularConfig " + apiKey + " " + globalProperties;
    }
}
