/*
 * Holds one s_2 value, taken from a_2.a_5.a() when the class loads; a() returns that same
 * instance.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import fh.s_2;

public abstract class g_2 {
    public static final s_2 a = a_2.a_5.a();

    public static final s_2 a() {
        return a;
    }

}
