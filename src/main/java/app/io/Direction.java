package app.io;

import app.enums.EnumEntryList;
import app.enums.EnumEntryLists;

public enum Direction {
    TOP_DOWN,
    BOTTOM_UP;

    /**
     * Built once from values(), so it holds constants in declaration order.
     */
    private static final EnumEntryList entries = EnumEntryLists.of(values());
}
