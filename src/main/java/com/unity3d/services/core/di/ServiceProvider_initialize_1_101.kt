/*
 * Returns a GetOtherRequestPolicy as a GetRequestPolicy, built from the SessionRepository that the
 * registry resolves on each call to invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOtherRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

internal class ServiceProvider_initialize_1_101(private val registry: ServicesRegistry) : Function0<GetRequestPolicy> {
    override fun invoke(): GetRequestPolicy {
        // This has the same one-dependency shape as the operative-event policy provider and
        // differs only in the class it constructs.
        return GetOtherRequestPolicy(registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository)
    }
}
