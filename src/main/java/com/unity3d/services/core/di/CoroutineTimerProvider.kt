/*
 * Supplies the CoroutineTimer contract as a CommonCoroutineTimer, giving it the j0_2 entry
 * registered as "default_dispatcher", which is the same key AdPlayerScopeProvider uses.
 */
package com.unity3d.services.core.di

import bl.j0_2
import com.unity3d.ads.core.utils.CommonCoroutineTimer
import com.unity3d.ads.core.utils.CoroutineTimer

internal class CoroutineTimerProvider(private val registry: ServicesRegistry) : () -> CoroutineTimer {
    override fun invoke(): CoroutineTimer {
        return CommonCoroutineTimer(
            dispatcher = registry.resolveService(
                ServiceKey("default_dispatcher", j0_2::class)
            )
        )
    }
}
