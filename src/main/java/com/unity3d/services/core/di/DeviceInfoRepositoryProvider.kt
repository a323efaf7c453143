/*
 * Assembles a new AndroidDeviceInfoRepository on each invoke from three device-info data sources
 * and the SessionRepository, all resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.DynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.PrivacyDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.StaticDeviceInfoDataSource
import com.unity3d.ads.core.data.repository.AndroidDeviceInfoRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository

internal class DeviceInfoRepositoryProvider(private val registry: ServicesRegistry) : () -> DeviceInfoRepository {
    override fun invoke(): DeviceInfoRepository {
        // The four arguments are positional and must stay in the constructor's order: static,
        // dynamic, privacy, then session.
        return AndroidDeviceInfoRepository(
            registry.resolveService(ServiceKey("", StaticDeviceInfoDataSource::class)),
            registry.resolveService(ServiceKey("", DynamicDeviceInfoDataSource::class)),
            registry.resolveService(ServiceKey("", PrivacyDeviceInfoDataSource::class)),
            registry.resolveService(ServiceKey("", SessionRepository::class)),
        )
    }
}
