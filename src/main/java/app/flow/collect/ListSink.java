/*
 * Declares a sink to which whole lists can be added or from which they can be removed.
 */
package app.flow.collect;

import java.util.List;

public interface ListSink	
{
	void addAll(List list);
	void removeAll(List list);
}
