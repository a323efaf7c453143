/*
 * Creates a GetOperativeEventRequestPolicy and returns it as a GetRequestPolicy. It is built from
 * the SessionRepository that the registry resolves when invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOperativeEventRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

internal class ServiceProvider_initialize_1_100(private val registry: ServicesRegistry) : Function0<GetRequestPolicy> {
    override fun invoke(): GetRequestPolicy {
        // The concrete policy type is fixed here, and callers only see the GetRequestPolicy
        // interface.
        return GetOperativeEventRequestPolicy(registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository)
    }
}
