/*
 * Returns the u_2 result of k_2.e. The call passes fixed numeric and null arguments, p0.a_2.a.m(),
 * c2_2.b.g(), the composer and two drawables loaded through m1.c_2.c: the volume-off icon and the
 * volume-up icon.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import com.moloco.sdk.n1_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.k_2;

import e0.j_2;
import e0.l_2;

import fh.u_2;

import u0.c2_2;

public abstract class f_2 {
    
	 public f_2() {
    }

	
	public static final u_2 a(
		j_2 composer,
		int changed
	) {
		// The composer.C call with key -314360066 is matched by composer.L before the return. The
		// l_2.Z call is matched by l_2.Y, and both sit behind the same l_2.O() check.
		composer.C(-314360066);
		if (l_2.O()) {
			l_2.Z(-314360066, changed, -1, "com.moloco.sdk.internal.publisher.nativead.ui.nativeVideoMuteButton (NativeVideoMuteButton.kt:11)");
		}
		u_2 videoMuteButton = k_2.e(
			0L, 
			0L, 
			null, 
			0L, 
			p0.a_2.a.m(), 
			null, 
			c2_2.b.g(), 
			m1.c_2.c(n1_2.moloco_twotone_volume_off_24, composer, 0), 
			m1.c_2.c(n1_2.moloco_twotone_volume_up_24, composer, 0), 
			null,
			composer,
			152592384, 
			559
		);
		if (l_2.O()) {
			l_2.Y();
		}
		composer.L();
		return videoMuteButton;	
	}
}
