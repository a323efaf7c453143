/*
 * Builds a CommonGetHeaderBiddingToken from six registry services: the ID, client info and
 * shared-data timestamp helpers, plus the device info, session and campaign repositories.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.GetClientInfo
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetSharedDataTimestamps

internal class GetHeaderBiddingTokenFactory(private val registry: ServicesRegistry) : () -> GetHeaderBiddingToken {
    override fun invoke(): GetHeaderBiddingToken {
        // GetClientInfo is resolved from the registry rather than built here, so this token
        // builder uses whatever GetClientInfo the registry holds. Keep the six positional
        // arguments in the constructor's parameter order.
        return CommonGetHeaderBiddingToken(
            registry.resolveService(ServiceKey("", GetByteStringId::class)), registry.resolveService(ServiceKey("", GetClientInfo::class)), registry.resolveService(ServiceKey("", GetSharedDataTimestamps::class)), registry.resolveService(ServiceKey("", DeviceInfoRepository::class)), registry.resolveService(ServiceKey("", SessionRepository::class)), registry.resolveService(ServiceKey("", CampaignRepository::class))
        )
    }
}
