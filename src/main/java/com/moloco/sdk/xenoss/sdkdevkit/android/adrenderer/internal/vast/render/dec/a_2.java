/*
 * Joins e_2 and l_2, adding a, which returns h_2, and a no-argument u.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.l_2;

import yh.h_2;

public interface a_2 extends e_2, l_2 {
    public abstract h_2 a();
    public abstract void u();
}
