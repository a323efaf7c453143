/*
 * Produces the n0_2 by passing three registry services to UnityAdsModule.initCoroutineScope.
 */
package com.unity3d.services.core.di

import bl.a2_2
import bl.k0_2
import bl.n0_2
import com.unity3d.services.core.domain.ISDKDispatchers

internal class CoroutineScopeProvider(private val module: UnityAdsModule, private val registry: ServicesRegistry) : () -> n0_2 {
    override fun invoke(): n0_2 {
        // The k0_2 is looked up under the "sdk" name and the a2_2 under "public_job".
        return module.initCoroutineScope(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
            registry.resolveService(ServiceKey("sdk", k0_2::class)),
            registry.resolveService(ServiceKey("public_job", a2_2::class))
        )
    }
}
