/*
 * Builds an n0_2 through UnityAdsModule.showCoroutineScope from the same three registry lookups as
 * LoadCoroutineScopeFactory. Only the module method it calls differs.
 */
package com.unity3d.services.core.di

import bl.a2_2
import bl.k0_2
import bl.n0_2

import com.unity3d.services.core.domain.ISDKDispatchers

internal class ShowCoroutineScopeFactory(private val moduleInstance: UnityAdsModule, private val registry: ServicesRegistry) : () -> n0_2 {
    override fun invoke(): n0_2 {
        // The factory holds the module instance, so showCoroutineScope runs on that same object
        // each time invoke is called.
        return moduleInstance.showCoroutineScope(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)), registry.resolveService(
                ServiceKey("sdk", k0_2::class)
            ), registry.resolveService(
                ServiceKey("public_job", a2_2::class)
            )
        )
    }
}
