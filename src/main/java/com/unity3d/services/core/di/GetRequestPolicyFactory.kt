/*
 * Supplies GetRequestPolicy by constructing a GetAdRequestPolicy over the registry's
 * SessionRepository. The concrete class name differs from the interface name.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAdRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

internal class GetRequestPolicyFactory(private val registry: ServicesRegistry) : () -> GetRequestPolicy {
    override fun invoke(): GetRequestPolicy {
        return GetAdRequestPolicy(
            registry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
