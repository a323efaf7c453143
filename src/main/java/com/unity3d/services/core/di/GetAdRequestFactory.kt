/*
 * Builds a GetAndroidAdRequest from five registry services: the universal-request builder, the
 * session, device info and campaign repositories, and the webview configuration data source.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAdRequest
import com.unity3d.ads.core.domain.GetAndroidAdRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

internal class GetAdRequestFactory(private val registry: ServicesRegistry) : () -> GetAdRequest {
    override fun invoke(): GetAdRequest {
        // All five lookups happen inside invoke, so a service may be registered after this factory
        // exists as long as it is registered before the first call. The argument order must match
        // the constructor.
        return GetAndroidAdRequest(
            registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)), registry.resolveService(ServiceKey("", SessionRepository::class)), registry.resolveService(ServiceKey("", DeviceInfoRepository::class)), registry.resolveService(ServiceKey("", CampaignRepository::class)), registry.resolveService(ServiceKey("", WebviewConfigurationDataSource::class))
        )
    }
}
