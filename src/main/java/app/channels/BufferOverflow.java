/*
 * Lists the three policies channel creation chooses between when a buffer is full.
 */
package app.channels;


public enum BufferOverflow {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST;

}
