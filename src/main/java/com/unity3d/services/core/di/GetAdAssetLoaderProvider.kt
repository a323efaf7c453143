/*
 * Creates the GetAdAssetLoader by calling the provideGetAdCacheAssetLoader function with the
 * Android Context resolved from the registry. That Context is the loader's only registry
 * dependency.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.adplayer.GetAdAssetLoader
import com.unity3d.ads.adplayer.provideGetAdCacheAssetLoader

internal class GetAdAssetLoaderProvider(
    private val registry: ServicesRegistry
) : () -> GetAdAssetLoader {

    override fun invoke(): GetAdAssetLoader {
        return provideGetAdCacheAssetLoader(
            context = registry.resolveService(
                ServiceKey(
                    instanceId = "",
                    clazz = Context::class
                )
            )
        )
    }
}
