/*
 * Keeps up to 32 released objects for each exact runtime class, in LIFO stacks behind one
 * class-wide lock. recycle files an object under its getClass(), and obtain pops the most recently
 * recycled one, or returns null if there is none.
 */
package pool;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps released objects per class for reuse; obtain returns null when none is free.
 */
public class ObjectPool {
    private static final int MAX_PER_CLASS = 32;
    private static final Map<Class<?>, ArrayDeque<Object>> pools = new HashMap<>();

    public static synchronized Object obtain(Class<?> type) {
        ArrayDeque<Object> pool = pools.get(type);
        return pool != null ? pool.poll() : null;
    }

    /**
     * Null is ignored. An object already in the pool, compared by identity rather than equals, is
     * not added twice. Once its class holds 32 objects, further objects are dropped.
     */
    public static synchronized void recycle(Object obj) {
        if (obj == null) return;
        ArrayDeque<Object> pool = pools.get(obj.getClass());
        if (pool == null) {
            pool = new ArrayDeque<>();
            pools.put(obj.getClass(), pool);
        }
        for (Object o : pool) {
            if (o == obj) return;
        }
        if (pool.size() < MAX_PER_CLASS) {
            pool.push(obj);
        }
    }
}
