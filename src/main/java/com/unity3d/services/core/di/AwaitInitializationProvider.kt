/*
 * Provides the AwaitInitialization contract as a CommonAwaitInitialization. Its only input is the
 * SessionRepository, resolved from the registry at invoke time, so callers depend on the interface
 * and not on the implementation.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonAwaitInitialization

internal class AwaitInitializationProvider(
    private val registry: ServicesRegistry
) : () -> AwaitInitialization {

    override fun invoke(): AwaitInitialization {
        return CommonAwaitInitialization(
            sessionRepository = registry.resolveService(
                ServiceKey("", SessionRepository::class)
            )
        )
    }
}
