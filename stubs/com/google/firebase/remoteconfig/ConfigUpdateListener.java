// Stand-in for Firebase Remote Config (a Google service, not rebuilt here): serves the XML defaults plus values a test sets; fetch and activate complete.
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListener {
    void onUpdate(ConfigUpdate configUpdate);

    void onError(FirebaseRemoteConfigException error);
}
