/*
 * Builds a GetAndroidLimitedSessionToken from the registry's device info, session and mediation
 * repositories.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidLimitedSessionToken
import com.unity3d.ads.core.domain.GetLimitedSessionToken

internal class GetLimitedSessionTokenFactory(private val registry: ServicesRegistry) : () -> GetLimitedSessionToken {
    override fun invoke(): GetLimitedSessionToken {
        // The arguments go in device info, session, mediation order. GetClientInfoFactory passes
        // session and mediation in the same relative order, but this constructor also takes device
        // info first.
        return GetAndroidLimitedSessionToken(
            registry.resolveService(ServiceKey("", DeviceInfoRepository::class)), registry.resolveService(ServiceKey("", SessionRepository::class)), registry.resolveService(ServiceKey("", MediationRepository::class))
        )
    }
}
