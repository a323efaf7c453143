/*
 * Chooses a channel implementation from a capacity code and an overflow policy. The special
 * capacities -2 and -1, zero, Integer.MAX_VALUE and any other value each get their own branch. The
 * SUSPEND policy generally leads to BufferedChannel, and the drop policies lead to ArrayChannel.
 * createDefault fills in defaults for arguments flagged in a bit mask before calling create.
 */
package app.channels;

import functions.OneArgFunction;

public abstract class ChannelFactory {
    public static final Channel create(int capacity, BufferOverflow bufferOverflow, OneArgFunction onUndeliveredElement) {
        // With capacity -2 and SUSPEND, the result is a BufferedChannel sized by
        // Channel.Factory.defaultCapacity(). A drop policy instead gives an ArrayChannel of size 1
        // with that policy.
        if (capacity == -2) {
            return bufferOverflow == BufferOverflow.SUSPEND ? new BufferedChannel(Channel.Factory.defaultCapacity(), onUndeliveredElement) : new ArrayChannel(1, bufferOverflow, onUndeliveredElement);
        }
        // Capacity -1 is the conflated case. Only SUSPEND is accepted, and it becomes a size-1
        // ArrayChannel with DROP_OLDEST. Any other policy throws IllegalArgumentException.
        if (capacity == -1) {
            if (bufferOverflow == BufferOverflow.SUSPEND) {
                return new ArrayChannel(1, BufferOverflow.DROP_OLDEST, onUndeliveredElement);
            }
            throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow".toString());
        }
        // A positive or other nonzero capacity, for example 8 with DROP_LATEST, gives
        // ArrayChannel(8, DROP_LATEST). The same capacity with SUSPEND gives BufferedChannel(8).
        // Integer.MAX_VALUE always gives a BufferedChannel, whatever the policy.
        if (capacity != 0) {
            return capacity != Integer.MAX_VALUE ? bufferOverflow == BufferOverflow.SUSPEND ? new BufferedChannel(capacity, onUndeliveredElement) : new ArrayChannel(capacity, bufferOverflow, onUndeliveredElement) : new BufferedChannel(Integer.MAX_VALUE, onUndeliveredElement);
        }
        // Capacity 0 with SUSPEND gives BufferedChannel(0). A drop policy raises the size to 1 in
        // an ArrayChannel.
        return bufferOverflow == BufferOverflow.SUSPEND ? new BufferedChannel(0, onUndeliveredElement) : new ArrayChannel(1, bufferOverflow, onUndeliveredElement);
    }

    /**
     * Bits 1, 2 and 4 of the mask reset capacity to 0, the policy to SUSPEND and the callback to
     * null. The marker is ignored. For example, mask 7 always yields BufferedChannel(0, null).
     */
    public static Channel createDefault(int capacity, BufferOverflow bufferOverflow, OneArgFunction onUndeliveredElement, int mask, Object marker) {
        if ((mask & 1) != 0) {
            capacity = 0;
        }
        if ((mask & 2) != 0) {
            bufferOverflow = BufferOverflow.SUSPEND;
        }
        if ((mask & 4) != 0) {
            onUndeliveredElement = null;
        }
        return create(capacity, bufferOverflow, onUndeliveredElement);
    }
}
