/*
 * Builds a GetPrivacyUpdateRequest on top of the GetUniversalRequestForPayLoad that the registry
 * resolves, so privacy updates are built through that payload builder.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

internal class ServiceProvider_initialize_1_102(private val registry: ServicesRegistry) : Function0<GetPrivacyUpdateRequest> {
    override fun invoke(): GetPrivacyUpdateRequest {
        // A failed cast of the resolved service throws ClassCastException here, and no request
        // object is created.
        return GetPrivacyUpdateRequest(registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad)
    }
}
