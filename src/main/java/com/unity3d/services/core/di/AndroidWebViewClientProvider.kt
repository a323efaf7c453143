/*
 * Assembles an AndroidWebViewClient from three registry entries: the web view cache asset loader,
 * the ad asset loader and the cached asset use case, each looked up by its class with an empty
 * instanceId.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.adplayer.GetAdAssetLoader
import com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader
import com.unity3d.ads.core.domain.GetCachedAsset

internal class AndroidWebViewClientProvider(
    private val registry: ServicesRegistry
) : () -> AndroidWebViewClient {

    /**
     * Resolution runs on every invoke, so the registry must already hold all three entries when
     * the client is first requested.
     */
    override fun invoke(): AndroidWebViewClient {
        return AndroidWebViewClient(

            adCacheAssetLoader = registry.resolveService(

                ServiceKey(
                    "",
                    GetWebViewCacheAssetLoader::class
                )

            ),

            adAssetLoader = registry.resolveService(

                ServiceKey(
                    "",
                    GetAdAssetLoader::class
                )

            ),

            getCachedAssetUseCase = registry.resolveService(

                ServiceKey(
                    "",
                    GetCachedAsset::class
                )

            )
        )
    }
}
