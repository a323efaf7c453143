package entities;

/**
 * Starting values of the "nf_total" counters of types 3 and 4. None are configured in this build,
 * so both start at 0.
 */
public class TotalDefaults {
    private static final TotalDefaults DEFAULTS = new TotalDefaults();

    public int totalForType3;
    public int totalForType4;

    public static TotalDefaults get() {
        return DEFAULTS;
    }
}
