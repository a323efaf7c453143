// Stand-in for the Singular SDK (an attribution service, not rebuilt here): records init, events and revenue; a deep link set by a test is resolved at init.
package com.singular.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** The ad revenue record; each with... call sets one key of the JSON object. */
public class SingularAdData extends JSONObject {
    public SingularAdData(String adPlatform, String currency, double revenue) {
        set("ad_platform", adPlatform);
        set("ad_currency", currency);
        set("ad_revenue", revenue);
    }

    public SingularAdData withAdGroupId(String value) {
        return set("ad_group_id", value);
    }

    public SingularAdData withAdGroupName(String value) {
        return set("ad_group_name", value);
    }

    public SingularAdData withAdGroupPriority(String value) {
        return set("ad_group_priority", value);
    }

    public SingularAdData withAdGroupType(String value) {
        return set("ad_group_type", value);
    }

    public SingularAdData withAdPlacementName(String value) {
        return set("ad_placement_name", value);
    }

    public SingularAdData withAdType(String value) {
        return set("ad_type", value);
    }

    public SingularAdData withAdUnitId(String value) {
        return set("ad_unit_id", value);
    }

    public SingularAdData withAdUnitName(String value) {
        return set("ad_unit_name", value);
    }

    public SingularAdData withImpressionId(String value) {
        return set("impression_id", value);
    }

    public SingularAdData withNetworkName(String value) {
        return set("ad_network_name", value);
    }

    public SingularAdData withPlacementId(String value) {
        return set("placement_id", value);
    }

    public SingularAdData withPrecision(String value) {
        return set("ad_precision", value);
    }

    private SingularAdData set(String key, Object value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
