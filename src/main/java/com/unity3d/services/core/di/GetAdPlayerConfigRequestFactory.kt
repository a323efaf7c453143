/*
 * Builds a GetAndroidAdPlayerConfigRequest around the registry's GetUniversalRequestForPayLoad
 * service.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetAndroidAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

internal class GetAdPlayerConfigRequestFactory(private val registry: ServicesRegistry) : () -> GetAdPlayerConfigRequest {
    override fun invoke(): GetAdPlayerConfigRequest {
        // Every invoke returns a fresh instance, and the payload service is looked up at that
        // moment, not when the factory is created.
        return GetAndroidAdPlayerConfigRequest(
            registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class))
        )
    }
}
