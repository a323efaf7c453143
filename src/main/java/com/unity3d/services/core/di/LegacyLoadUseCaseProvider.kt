/*
 * Builds a LegacyLoadUseCase that combines the Load use case with the initialization state,
 * AwaitInitialization, the session and ad repositories, diagnostics and the "main_dispatcher" j0_2
 * entry.
 */
package com.unity3d.services.core.di

import bl.j0_2
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyLoadUseCase
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class LegacyLoadUseCaseProvider(
    private val registry: ServicesRegistry
) : () -> LegacyLoadUseCase {

    /**
     * Apart from the web view container provider, this is the only provider here that takes
     * "main_dispatcher" rather than "default_dispatcher". If the registry serves Load through
     * LoadProvider, the Load it receives works with the "default_dispatcher" entry instead.
     */
    override fun invoke(): LegacyLoadUseCase {
        return LegacyLoadUseCase(
            mainDispatcher = registry.resolveService(ServiceKey("main_dispatcher", j0_2::class)),
            load = registry.resolveService(ServiceKey("", Load::class)),
            sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
            getInitializationState = registry.resolveService(ServiceKey("", GetInitializationState::class)),
            awaitInitialization = registry.resolveService(ServiceKey("", AwaitInitialization::class)),
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class)),
            adRepository = registry.resolveService(ServiceKey("", AdRepository::class))
        )
    }
}
