/*
 * Supplies a new AndroidDiagnosticEventRepository on each invoke, giving it the CoroutineTimer
 * resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AndroidDiagnosticEventRepository
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.utils.CoroutineTimer

/**
 * Only the registry is captured; the timer is looked up at invoke time, not at construction.
 */
internal class DiagnosticEventRepositoryProvider(private val registry: ServicesRegistry) : () -> DiagnosticEventRepository {
    override fun invoke(): DiagnosticEventRepository {
        return AndroidDiagnosticEventRepository(
            registry.resolveService(ServiceKey("", CoroutineTimer::class)),
        )
    }
}
