/*
 * a takes a long timeout and vg.f_2, and b also takes an h_2 block first.
 */
package com.moloco.sdk.internal.services.init;

public interface l_2 {
	
	Object a(long timeout, vg.f_2 continuation);
	Object b(h_2 block, long timeout, vg.f_2 continuation);
}
