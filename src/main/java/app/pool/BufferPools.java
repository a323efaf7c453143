/*
 * Provides one shared FixedBufferPool, created at class load and returned on every getPool call.
 */
package app.pool;

import app.buffer.BufferPool;
import app.buffer.FixedBufferPool;

public abstract class BufferPools {
    private static final BufferPool pool = new FixedBufferPool(2048, 4098);

    public final static BufferPool getPool() {
        return pool;
    }
}
