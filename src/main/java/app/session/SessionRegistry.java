/*
 * Contract for registering a Listener under a string key and listing contents.
 */
package app.session;

import java.util.List;

import app.listener.Listener;

public interface SessionRegistry {
    List list();

    void register(String key, Listener listener);

}
