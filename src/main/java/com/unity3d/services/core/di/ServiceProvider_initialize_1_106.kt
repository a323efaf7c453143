/*
 * Builds LegacyShowUseCase from seven registry services. These are the "main_dispatcher"
 * CoroutineDispatcher, the Show use case, the ad repository, diagnostic event sending, the
 * operative event API, the initialization-state getter and the session repository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyShowUseCase
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.Show
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import kotlinx.coroutines.CoroutineDispatcher

/**
 * The class exposes the concrete LegacyShowUseCase type rather than an interface, so consumers
 * depend on that class directly.
 */
internal class ServiceProvider_initialize_1_106(private val registry: ServicesRegistry) : Function0<LegacyShowUseCase> {
    override fun invoke(): LegacyShowUseCase {
        // This provider takes the dispatcher registered as "main_dispatcher", whereas the SDK
        // initializer provider takes "default_dispatcher"; the name in the ServiceKey chooses
        // which one is used. The services are resolved left to right.
        return LegacyShowUseCase(registry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher, registry.resolveService(ServiceKey("", Show::class)) as Show, registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository, registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent, registry.resolveService(ServiceKey("", GetOperativeEventApi::class)) as GetOperativeEventApi, registry.resolveService(ServiceKey("", GetInitializationState::class)) as GetInitializationState, registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository)
    }
}
