package app.listeners;

import java.util.Map;

import app.provider.ValueProvider;

/**
 * Registry of value providers, each registered under a string key.
 */
public interface ListenerRegistry {

	interface Registration {

		void unregister();

	}

	Registration register(String key, ValueProvider provider);

	Map getEntries();

	boolean contains(Object obj);

	Object lookup(String key);

}
