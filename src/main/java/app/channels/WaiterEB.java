/*
 * Holds one Waiter handler in a final field and shows it in toString for debugging output.
 */
package app.channels;

import coroutinecore.Waiter;

final class WaiterEB {
    public final Waiter handler;

    public WaiterEB(Waiter handler) {
        this.handler = handler;
    }

    @Override
    public String toString() {
        return "WaiterEB(" + this.handler + ')';
    }
}
