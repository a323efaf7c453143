/*
 * Declares a sink that accepts whole Iterables and can be reset.
 */
package app.flow.collect;

public interface IterableSink	
{
	void addAll(Iterable iterable);

	void reset();
}
