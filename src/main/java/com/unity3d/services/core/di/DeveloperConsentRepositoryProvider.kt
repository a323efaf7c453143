/*
 * Supplies a new AndroidDeveloperConsentRepository on each invoke, backed by the
 * DeveloperConsentDataSource resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.DeveloperConsentDataSource
import com.unity3d.ads.core.data.repository.AndroidDeveloperConsentRepository
import com.unity3d.ads.core.data.repository.DeveloperConsentRepository

/**
 * Only the registry is stored here; nothing is resolved until invoke runs, so each lookup happens
 * per call.
 */
internal class DeveloperConsentRepositoryProvider(private val registry: ServicesRegistry) : () -> DeveloperConsentRepository {
    override fun invoke(): DeveloperConsentRepository {
        return AndroidDeveloperConsentRepository(
            registry.resolveService(ServiceKey("", DeveloperConsentDataSource::class)),
        )
    }
}
