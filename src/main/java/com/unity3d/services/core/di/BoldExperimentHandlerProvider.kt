/*
 * Supplies a new AndroidBoldExperimentHandler on each invoke, built from two services resolved
 * from the registry.
 */
package com.unity3d.services.core.di

import bl.j0_2
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.domain.AndroidBoldExperimentHandler
import com.unity3d.ads.core.domain.BoldExperimentHandler

internal class BoldExperimentHandlerProvider(private val registry: ServicesRegistry) : () -> BoldExperimentHandler {
    override fun invoke(): BoldExperimentHandler {
        // Arguments are positional: the gateway_cache.pb ByteStringDataSource comes first, then
        // the io_dispatcher j0_2.
        return AndroidBoldExperimentHandler(
            registry.resolveService(ServiceKey("gateway_cache.pb", ByteStringDataSource::class)),
            registry.resolveService(ServiceKey("io_dispatcher", j0_2::class)),
        )
    }
}
