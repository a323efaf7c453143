// Stand-in for the Singular SDK (an attribution service, not rebuilt here): records init, events and revenue; a deep link set by a test is resolved at init.
package com.singular.sdk;

import java.util.Map;

/** Told after init: network "Organic" unless a test or a run's call line set one (Singular.setTestNetwork). */
public interface SingularDeviceAttributionHandler {
    void onDeviceAttributionInfo(Map<String, Object> attributes);
}
