/*
 * Wraps a Supplier so that its value is computed at most once and then shared across threads. The
 * of method avoids wrapping a provider twice. The get method uses double-checked locking on the
 * volatile value field, with UNINITIALIZED as the sentinel that marks a value not yet computed.
 */
package app.lazy;

import java.util.Objects;
import java.util.function.Supplier;

public final class DoubleCheckProvider implements Supplier 
{
    /**
     * A private sentinel is used instead of null, so a delegate that returns null still counts as
     * initialised.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Supplier delegate;
    private volatile Object value = UNINITIALIZED;

    private DoubleCheckProvider(Supplier delegate) 
    {
        this.delegate = delegate;
    }

    public static Supplier of(Supplier delegate) 
    {
        Objects.requireNonNull(delegate);
        // An existing DoubleCheckProvider is returned as it is, which prevents a second layer of
        // locking.
        if (delegate instanceof DoubleCheckProvider) 
        {
            return delegate;
        }
        return new DoubleCheckProvider(delegate);
    }

    /**
     * Throws only when a value was already stored and differs by identity from the new result.
     * This can happen when the delegate calls back into get on the same thread, since synchronized
     * is re-entrant. With no stored value, the result passes through.
     */
    public static Object checkNotRecursive(Object previous, Object result)
    {
        if (previous != UNINITIALIZED && previous != result) 
        {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning different results: " +
                previous + " & " + result + ". This is likely due to a circular dependency."
            );
        }
        return result;
    }

    @Override
    public Object get()
    {
        // The first unlocked read lets calls after initialisation return without taking the lock.
        Object result = value;
        if (result == UNINITIALIZED)
        {
            synchronized (this)
            {
                // Reads the value again under the lock, because another thread may have finished
                // initialising it in the meantime.
                result = value;
                if (result == UNINITIALIZED) 
                {
                    result = delegate.get();
                    value = checkNotRecursive(value, result);
                    // Once the value is set, the delegate is never called again, so the reference
                    // is dropped. If delegate.get throws, both fields remain as they were and the
                    // next call tries again.
                    delegate = null; // 释放引用
                }
            }
        }
        return result;
    }
}
