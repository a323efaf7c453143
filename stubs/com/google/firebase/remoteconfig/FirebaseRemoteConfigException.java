// Stand-in for Firebase Remote Config (a Google service, not rebuilt here): serves the XML defaults plus values a test sets; fetch and activate complete.
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseException;

public class FirebaseRemoteConfigException extends FirebaseException {
    public FirebaseRemoteConfigException(String message) {
        super(message);
    }
}
