/*
 * Supplies an AdPlayerScope on demand, built with the entry the registry holds under the key
 * "default_dispatcher" with class j0_2.
 */
package com.unity3d.services.core.di

import bl.j0_2
import com.unity3d.ads.adplayer.AdPlayerScope

internal class AdPlayerScopeProvider(
    private val registry: ServicesRegistry
) : () -> AdPlayerScope {

    override fun invoke(): AdPlayerScope {
        return AdPlayerScope(
            dispatcher = registry.resolveService(
                ServiceKey("default_dispatcher", j0_2::class)
            )
        )
    }
}
