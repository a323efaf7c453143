/*
 * Base for handlers bound to one Session. Subclasses supply handle, while the session stays fixed
 * after construction.
 */
package app.session;

import app.functions.Block;
import app.listener.Listener;
import app.request.Request;
import app.request.RequestOptions;

public abstract class SessionHandler {
    /**
     * Final, so every handle call on this handler works against the same Session.
     */
    private final Session session;
    private boolean connected;

    public SessionHandler(Session session) {
        this.session = session;
    }

    public final Session getSession() {
        return this.session;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public abstract void handle(String key, Request request, Block block, RequestOptions options, boolean enabled, Listener listener);
}
