// Stand-in for Firebase Remote Config (a Google service, not rebuilt here): serves the XML defaults plus values a test sets; fetch and activate complete.
package com.google.firebase.remoteconfig;

import java.util.Set;

/** The keys a real-time update changed, delivered to the config-update listeners. */
public class ConfigUpdate {
    private final Set<String> updatedKeys;

    ConfigUpdate(Set<String> updatedKeys) {
        this.updatedKeys = updatedKeys;
    }

    public Set<String> getUpdatedKeys() {
        return updatedKeys;
    }
}
