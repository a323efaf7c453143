/*
 * Builds a CommonSetInitializationState over the registry's SessionRepository. It pairs with
 * GetInitializationStateFactory, which resolves the same SessionRepository key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonSetInitializationState
import com.unity3d.ads.core.domain.SetInitializationState

internal class SetInitializationStateFactory(private val registry: ServicesRegistry) : () -> SetInitializationState {
    override fun invoke(): SetInitializationState {
        return CommonSetInitializationState(
            registry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
