/*
 * Makes a coroutine that is also a Channel by forwarding each send, receive, close, poll, offer
 * and iterator call to a wrapped channel. Cancellation is the exception. cancel() fills in a
 * default exception, and cancelInternal() cancels the wrapped channel first and then the coroutine
 * itself, so the channel and the job end together. Subclasses reach the raw channel through
 * getDelegate().
 */
package app.channels;

import java.util.concurrent.CancellationException;

import continuation.Continuation;
import continuation.RunContext;

import coroutinecore.CoroutineBase;
import coroutinecore.JobBase;

import functions.OneArgFunction;

import intrinsics.SuspendMarkers;

import kotlinx.coroutines.JobCancellationException;

import selection.SelectClause;

public abstract class ChannelCoroutine extends CoroutineBase implements Channel {
    /**
     * The wrapped channel that receives every forwarded operation; it is set once in the
     * constructor.
     */
    private final Channel _channel;

    public ChannelCoroutine(RunContext coroutineContext, Channel channel, boolean initParentJob, boolean active) {
        super(coroutineContext, initParentJob, active);
        this._channel = channel;
    }

    /**
     * Receives through the wrapped channel, calls the suspension-marker hook, and then returns the
     * channel's result unchanged.
     */
    @Override
    public Object receiveResult(Continuation continuation) {
        Object result = this._channel.receiveResult(continuation);
        SuspendMarkers.suspendedMarker();
        return result;
    }

    /**
     * Converts any throwable into a CancellationException through the job helper. The same
     * exception is then given to the channel and to the coroutine, so both report one cause.
     */
    @Override
    public void cancelInternal(Throwable cause) {
        CancellationException exception = JobBase.toCancellationException$default(this, cause, null, 1, null);
        this._channel.cancel(exception);
        cancelCoroutine(exception);
    }

    /**
     * Does nothing if the job is already cancelled, so repeated calls do not cancel the channel
     * twice.
     */
    @Override
    public final void cancel(CancellationException cancellationException) {
        if (isCancelled()) {
            return;
        }
        // A null argument is replaced by a JobCancellationException that carries this job's
        // cancellation message and points back to this job.
        if (cancellationException == null) {
            cancellationException = new JobCancellationException(JobBase.cancellationMessage(this), null, this);
        }
        cancelInternal(cancellationException);
    }

    @Override
    public boolean close(Throwable cause) {
        return this._channel.close(cause);
    }

    @Override
    public Object offer(Object element) {
        return this._channel.offer(element);
    }

    @Override
    public SelectClause getOnReceive() {
        return this._channel.getOnReceive();
    }

    @Override
    public ChannelIterator iterator() {
        return this._channel.iterator();
    }

    @Override
    public Object poll() {
        return this._channel.poll();
    }

    /**
     * Returns the coroutine itself rather than the wrapped channel, so cancel calls made through
     * it also cancel the job.
     */
    public final Channel getChannel() {
        return this;
    }

    /**
     * Gives subclasses the raw channel, which bypasses this class's cancel logic; ActorCoroutine
     * uses it to close the channel on completion.
     */
    protected final Channel getDelegate() {
        return this._channel;
    }

    @Override
    public Object send(Object element, Continuation continuation) {
        return this._channel.send(element, continuation);
    }

    @Override
    public boolean isClosedForSend() {
        return this._channel.isClosedForSend();
    }

    @Override
    public Object receive(Continuation continuation) {
        return this._channel.receive(continuation);
    }

    @Override
    public void invokeOnClose(OneArgFunction handler) {
        this._channel.invokeOnClose(handler);
    }
}
