/*
 * Supplies a new AndroidLegacyUserConsentRepository on each invoke, backed by the registry's
 * LegacyUserConsentDataSource.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.data.repository.AndroidLegacyUserConsentRepository
import com.unity3d.ads.core.data.repository.LegacyUserConsentRepository

/**
 * Implements the Kotlin function type () -> LegacyUserConsentRepository, so an instance can be
 * passed wherever a factory lambda of that type is expected.
 */
internal class LegacyUserConsentRepositoryProvider(private val registry: ServicesRegistry) : () -> LegacyUserConsentRepository {
    override fun invoke(): LegacyUserConsentRepository {
        return AndroidLegacyUserConsentRepository(
            registry.resolveService(ServiceKey("", LegacyUserConsentDataSource::class)),
        )
    }
}
