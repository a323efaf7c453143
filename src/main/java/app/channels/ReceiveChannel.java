/*
 * Receive side of a channel: suspending and non-suspending reads, a select clause, iteration and
 * cancellation.
 */
package app.channels;

import java.util.concurrent.CancellationException;

import continuation.Continuation;

import selection.SelectClause;

public interface ReceiveChannel {
    void cancel(CancellationException cancellationException);

    Object receiveResult(Continuation continuation);

    SelectClause getOnReceive();

    ChannelIterator iterator();

    Object poll();

    Object receive(Continuation continuation);
}
