/*
 * Supplies ClearCache instances by building a CommonClearCache from two services looked up in the
 * registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.ClearCache
import com.unity3d.ads.core.domain.CommonClearCache
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class ClearCacheFactory(private val registry: ServicesRegistry) : () -> ClearCache {
    override fun invoke(): ClearCache {
        // The lookups run on every invoke, so both services must be registered before the first
        // call.
        return CommonClearCache(
            registry.resolveService(ServiceKey("", CacheRepository::class)), registry.resolveService(ServiceKey("", SendDiagnosticEvent::class))
        )
    }
}
