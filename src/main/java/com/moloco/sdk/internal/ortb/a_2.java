/*
 * One-method contract: a takes a bid request string and a vg.f_2 named continuation, and returns
 * Object.
 */
package com.moloco.sdk.internal.ortb;

import vg.f_2;

public interface a_2 {
    Object a(String bidRequest, f_2 continuation);

}
