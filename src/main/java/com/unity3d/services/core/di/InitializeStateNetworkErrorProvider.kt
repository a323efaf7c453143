/*
 * Builds an InitializeStateNetworkError whose only dependency is the ISDKDispatchers resolved from
 * the registry. Unlike several providers here, it takes ISDKDispatchers rather than a j0_2 entry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateNetworkError

internal class InitializeStateNetworkErrorProvider(
    private val registry: ServicesRegistry
) : () -> InitializeStateNetworkError {

    override fun invoke(): InitializeStateNetworkError {
        return InitializeStateNetworkError(
            dispatchers = registry.resolveService(
                ServiceKey(
                    instanceId = "",
                    clazz = ISDKDispatchers::class
                )
            )
        )
    }
}
