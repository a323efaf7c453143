/*
 * One method, b, takes a vg.f_2 argument named continuation and returns Object.
 */
package com.moloco.sdk.internal.services.usertracker;

public interface e_2 {

	Object b(vg.f_2 continuation);
}
