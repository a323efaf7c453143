/*
 * Builds a CommonGetInitializationState over the registry's SessionRepository.
 * SetInitializationStateFactory resolves the same SessionRepository key, so reading and setting
 * initialization state both go through that service.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetInitializationState
import com.unity3d.ads.core.domain.GetInitializationState

internal class GetInitializationStateFactory(private val registry: ServicesRegistry) : () -> GetInitializationState {
    override fun invoke(): GetInitializationState {
        return CommonGetInitializationState(
            registry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
