/*
 * Builds a fresh, default-configured Engine from a Context on each call.
 */
package app.image;

import android.content.Context;

public abstract class EngineFactory {

    public static final Engine create(Context context) {
        return (new Engine.Builder(context)).build();
    }
}
