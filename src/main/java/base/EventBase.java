package base;

/**
 * Base of the pooled data objects (events, bundles, json holders).
 */
public class EventBase {
    public void clean() {
    }
}
