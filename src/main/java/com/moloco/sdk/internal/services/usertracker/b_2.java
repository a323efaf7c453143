/*
 * b takes only a vg.f_2, while a also takes a string value first.
 */
package com.moloco.sdk.internal.services.usertracker;

public interface b_2 {
    public abstract Object b(vg.f_2 continuation);
    public abstract Object a(String value, vg.f_2 continuation);
}
