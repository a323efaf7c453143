/*
 * Abstract SessionHandler subclass that only forwards its session to the parent constructor.
 */
package app.session;

public abstract class DefaultSessionHandler extends SessionHandler {
    public DefaultSessionHandler(Session session) {
        super(session);
    }

}
