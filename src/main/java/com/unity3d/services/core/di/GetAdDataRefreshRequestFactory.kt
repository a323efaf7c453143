/*
 * Acts as a function that builds a GetAndroidAdDataRefreshRequest from four registry services each
 * time it is invoked.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetAndroidAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

internal class GetAdDataRefreshRequestFactory(private val registry: ServicesRegistry) : () -> GetAdDataRefreshRequest {
    override fun invoke(): GetAdDataRefreshRequest {
        // Kotlin evaluates these positional arguments left to right, so the universal-request
        // builder, session, device info and campaign repositories are resolved in that order,
        // which must match the constructor's parameter order.
        return GetAndroidAdDataRefreshRequest(
            registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)), registry.resolveService(ServiceKey("", SessionRepository::class)), registry.resolveService(ServiceKey("", DeviceInfoRepository::class)), registry.resolveService(ServiceKey("", CampaignRepository::class))
        )
    }
}
