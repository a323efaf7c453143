/*
 * Builds GetClientInfo, which the header bidding token and initialization request factories also
 * resolve from the registry, as a GetAndroidClientInfo over the session and mediation
 * repositories.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidClientInfo
import com.unity3d.ads.core.domain.GetClientInfo

internal class GetClientInfoFactory(private val registry: ServicesRegistry) : () -> GetClientInfo {
    override fun invoke(): GetClientInfo {
        return GetAndroidClientInfo(
            registry.resolveService(ServiceKey("", SessionRepository::class)), registry.resolveService(ServiceKey("", MediationRepository::class))
        )
    }
}
