/*
 * Returns a new HardwareRenderer on each call; nothing is cached.
 */
package app.renderer;

import android.graphics.HardwareRenderer;

public abstract class RendererFactory {

    public static HardwareRenderer hardwareRenderer() {
        return new HardwareRenderer();
    }
}
