package app.analytics.data;

import base.EventBase;

/**
 * An event for the attribution modules; eventType names its kind (for example "AdRevenue").
 */
public class SingularEvent extends EventBase {
    public String eventType;

    @Override
    public void clean() {
        eventType = null;
    }
}
