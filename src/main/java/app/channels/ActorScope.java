/*
 * Gives code running inside an actor both coroutine-scope access and the send side of its channel.
 */
package app.channels;

import coroutinecore.Scope;

public interface ActorScope extends Scope, SendChannel {
    SendChannel getChannel();
}
