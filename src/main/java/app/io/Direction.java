package app.io;


public enum Direction {
    TOP_DOWN,
    BOTTOM_UP;

    /**
     * Built once from values(), so it holds constants in declaration order.
     */
}
