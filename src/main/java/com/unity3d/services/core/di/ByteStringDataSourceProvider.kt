/*
 * Produces the ByteStringDataSource by handing the e_2 entry registered under "privacy.pb" to the
 * UnityAdsModule's privacyDataStore function. That module function decides how the entry is
 * wrapped.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import o2.e_2

internal class ByteStringDataSourceProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {

    override fun invoke(): ByteStringDataSource {
        return module.privacyDataStore(
            dataStore = registry.resolveService(
                ServiceKey(
                    instanceId = "privacy.pb",
                    clazz = e_2::class
                )
            )
        )
    }
}
