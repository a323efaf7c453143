/*
 * Single contract: a takes a string, MediationInfo and vg.f_2, returning Object.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.publisher.MediationInfo;

public interface d_2 {

	Object a(String str, MediationInfo mediationInfo, vg.f_2 continuation);
}
