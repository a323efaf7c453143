/*
 * Supplies a new AndroidMediationRepository on each invoke, backed by the MediationDataSource
 * resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.ads.core.data.repository.AndroidMediationRepository
import com.unity3d.ads.core.data.repository.MediationRepository

/**
 * The data source is looked up on each call, not when the provider is constructed.
 */
internal class MediationRepositoryProvider(private val registry: ServicesRegistry) : () -> MediationRepository {
    override fun invoke(): MediationRepository {
        return AndroidMediationRepository(
            registry.resolveService(ServiceKey("", MediationDataSource::class)),
        )
    }
}
