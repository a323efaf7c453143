/*
 * Two overloads of a: one takes a string, MediationInfo and vg.f_2, the other only vg.f_2.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.publisher.MediationInfo;

public interface i_2 {

	Object a(String str, MediationInfo mediationInfo, vg.f_2 continuation);
	Object a(vg.f_2 continuation);
}
