/*
 * Builds an n0_2 by calling UnityAdsModule.loadCoroutineScope instead of a constructor, passing it
 * three registry services.
 */
package com.unity3d.services.core.di

import bl.a2_2
import bl.k0_2
import bl.n0_2

import com.unity3d.services.core.domain.ISDKDispatchers

internal class LoadCoroutineScopeFactory(private val moduleInstance: UnityAdsModule, private val registry: ServicesRegistry) : () -> n0_2 {
    override fun invoke(): n0_2 {
        return moduleInstance.loadCoroutineScope(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)), registry.resolveService(
                ServiceKey("sdk", k0_2::class)
            ), registry.resolveService(
                ServiceKey("public_job", a2_2::class)
            )
        )
    }
}
