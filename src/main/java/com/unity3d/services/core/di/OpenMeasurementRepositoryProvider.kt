/*
 * Supplies a new AndroidOpenMeasurementRepository on each invoke from two registry services.
 */
package com.unity3d.services.core.di

import bl.j0_2
import com.unity3d.ads.core.data.manager.OmidManager
import com.unity3d.ads.core.data.repository.AndroidOpenMeasurementRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository

internal class OpenMeasurementRepositoryProvider(private val registry: ServicesRegistry) : () -> OpenMeasurementRepository {
    override fun invoke(): OpenMeasurementRepository {
        // Unlike the io_dispatcher lookups in other providers of this package, this one uses the
        // main_dispatcher name; order is the j0_2 first, then the OmidManager.
        return AndroidOpenMeasurementRepository(
            registry.resolveService(ServiceKey("main_dispatcher", j0_2::class)),
            registry.resolveService(ServiceKey("", OmidManager::class)),
        )
    }
}
