package app.channels;

import enumsupport.EnumEntryList;
import enumsupport.EnumEntryLists;

/**
 * What a send does when the buffer is full: wait, or drop an element.
 */
public enum BufferOverflow {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST;

    private static final EnumEntryList entries = EnumEntryLists.create(values());
}
