/*
 * Supplies a new AndroidSessionRepository on each invoke, wired to four ByteStringDataSource
 * instances, an e2_2, the io_dispatcher j0_2 and SendDiagnosticEvent, all from the registry.
 */
package com.unity3d.services.core.di

import bl.j0_2
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.AndroidSessionRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import yi.e2_2

internal class SessionRepositoryProvider(private val registry: ServicesRegistry) : () -> SessionRepository {
    override fun invoke(): SessionRepository {
        // The four ByteStringDataSource keys share one class and differ only by name
        // (gateway_cache.pb, privacy.pb, privacy_fsm.pb, native_configuration.pb), so swapping two
        // of these lines still compiles but hands the repository the wrong source.
        return AndroidSessionRepository(
            registry.resolveService(ServiceKey("gateway_cache.pb", ByteStringDataSource::class)),
            registry.resolveService(ServiceKey("privacy.pb", ByteStringDataSource::class)),
            registry.resolveService(ServiceKey("privacy_fsm.pb", ByteStringDataSource::class)),
            registry.resolveService(ServiceKey("native_configuration.pb", ByteStringDataSource::class)),
            registry.resolveService(ServiceKey("", e2_2::class)),
            registry.resolveService(ServiceKey("io_dispatcher", j0_2::class)),
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
        )
    }
}
