/*
 * Supplies a new CommonCacheFile on each invoke, built with the CacheRepository and
 * SendDiagnosticEvent resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CacheFile
import com.unity3d.ads.core.domain.CommonCacheFile
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class CacheFileProvider(private val registry: ServicesRegistry) : () -> CacheFile {
    override fun invoke(): CacheFile {
        // Arguments follow the constructor's order: the repository first, then the diagnostic
        // sender.
        return CommonCacheFile(
            registry.resolveService(ServiceKey("", CacheRepository::class)),
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
        )
    }
}
