/*
 * Produces a GetAndroidAdPlayerContext from the registry's device info and session repositories.
 * The factory's result type is the concrete class itself rather than a separate interface.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidAdPlayerContext

internal class GetAndroidAdPlayerContextFactory(private val registry: ServicesRegistry) : () -> GetAndroidAdPlayerContext {
    override fun invoke(): GetAndroidAdPlayerContext {
        return GetAndroidAdPlayerContext(
            registry.resolveService(ServiceKey("", DeviceInfoRepository::class)), registry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
