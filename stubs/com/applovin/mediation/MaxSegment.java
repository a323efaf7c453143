// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): loads complete, shows report displayed/revenue/reward/hidden.
package com.applovin.mediation;

import java.util.List;

public class MaxSegment {
    private final int key;
    private final List<Integer> values;

    public MaxSegment(int key, List<Integer> values) {
        this.key = key;
        this.values = values;
    }
}
