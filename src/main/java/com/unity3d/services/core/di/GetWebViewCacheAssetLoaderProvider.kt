/*
 * Creates the GetWebViewCacheAssetLoader through the provideGetWebViewCacheAssetLoader function,
 * whose only input is the Android Context from the registry. It follows the same pattern as
 * GetAdAssetLoaderProvider, and AndroidWebViewClientProvider consumes both loaders.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader
import com.unity3d.ads.adplayer.provideGetWebViewCacheAssetLoader

internal class GetWebViewCacheAssetLoaderProvider(
    private val registry: ServicesRegistry
) : () -> GetWebViewCacheAssetLoader {

    override fun invoke(): GetWebViewCacheAssetLoader {
        return provideGetWebViewCacheAssetLoader(

            context = registry.resolveService(
                ServiceKey(
                    instanceId = "",
                    clazz = Context::class
                )
            )
        )
    }
}
