/*
 * Declares a multi-valued string store. Keys can hold several values, which are read back as a
 * list, and the store also reports key names, entries, read-only state and registered listeners.
 */
package app.platform;

import java.util.List;
import java.util.Set;

public interface KeyValueStore
{
    boolean contains(String key);
    void put(String key, String value);
    void putAll(String key, Iterable values);
    void clear();
    Set names();
    Set entries();
    List getValues(String key);
    boolean isEmpty();
    boolean isReadOnly();
    void registerListener(KeyValueListener listener);

}
