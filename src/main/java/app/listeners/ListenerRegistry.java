package app.listeners;

import java.util.Map;

import java.util.function.Supplier;

/**
 * Contract for registering suppliers under string keys, looking entries up, and releasing each one
 * through its Registration handle.
 */
public interface ListenerRegistry {

	interface Registration {

		void unregister();

	}

	Registration register(String key, Supplier provider);

	Map getEntries();

	boolean contains(Object obj);

	Object lookup(String key);

}
