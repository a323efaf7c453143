/*
 * Builds a GetAndroidInitializationRequest from five registry services: the universal-request
 * builder, client info, the session and device info repositories, and the legacy user consent
 * repository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.LegacyUserConsentRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidInitializationRequest
import com.unity3d.ads.core.domain.GetClientInfo
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

internal class GetInitializationRequestFactory(private val registry: ServicesRegistry) : () -> GetInitializationRequest {
    override fun invoke(): GetInitializationRequest {
        // Client info comes from the registry as a GetClientInfo service, not a repository. Each
        // invoke resolves all five services left to right and passes them positionally, so their
        // order must match the constructor.
        return GetAndroidInitializationRequest(
            registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)), registry.resolveService(ServiceKey("", GetClientInfo::class)), registry.resolveService(ServiceKey("", SessionRepository::class)), registry.resolveService(ServiceKey("", DeviceInfoRepository::class)), registry.resolveService(ServiceKey("", LegacyUserConsentRepository::class))
        )
    }
}
