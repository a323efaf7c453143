/*
 * Keeps one process-wide Engine, created lazily on first use.
 */
package app.image;

import android.content.Context;

public final class EngineHolder {

    public static final EngineHolder INSTANCE = new EngineHolder();
    private static volatile Engine engine;

    private EngineHolder() {
    }

    /**
     * Reads the volatile field without locking; only a null value takes the synchronized path,
     * which checks again so concurrent first calls build one Engine.
     */
    public static final Engine get(Context context) {
        return engine != null ? engine : INSTANCE.create(context);
    }

    private final synchronized Engine create(Context context) {
        Engine inst = engine;
        if (inst != null) {
            return inst;
        } else {
            context.getApplicationContext();
            inst = EngineFactory.create(context);
            engine = inst;
            return inst;
        }
    }
}
