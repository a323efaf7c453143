/*
 * Seven methods: no-argument a, b, d and remove; a command-string a that may throw JSONException;
 * an a taking a fromExpand flag and a p_2 state; and e returning n0_2.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.p_2;

import org.json.JSONException;

import yh.n0_2;

public interface a_2 {
	
	void a();
	void a(String command)throws JSONException;
	public void a(boolean fromExpand, p_2 state);
	void b();
	void d();
	n0_2 e();
	void remove();
	
}
