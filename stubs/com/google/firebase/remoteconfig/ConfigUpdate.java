// Stand-in for Firebase Remote Config (a Google service, not rebuilt here): serves the XML defaults plus values a test sets; fetch and activate complete.
package com.google.firebase.remoteconfig;

import java.util.Set;

/** Never delivered by the stand-in, which has no real-time updates. */
public class ConfigUpdate {
    private final Set<String> updatedKeys;

    ConfigUpdate(Set<String> updatedKeys) {
        this.updatedKeys = updatedKeys;
    }

    public Set<String> getUpdatedKeys() {
        return updatedKeys;
    }
}
