/*
 * Supplies a new AndroidSendDiagnosticEvent on each invoke, combining the
 * DiagnosticEventRepository with the GetDiagnosticEventRequest resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.AndroidSendDiagnosticEvent
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest

internal class SendDiagnosticEventProvider(private val registry: ServicesRegistry) : () -> SendDiagnosticEvent {
    override fun invoke(): SendDiagnosticEvent {
        // The repository comes first, then the request; this positional order must match the
        // constructor.
        return AndroidSendDiagnosticEvent(
            registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)),
            registry.resolveService(ServiceKey("", GetDiagnosticEventRequest::class)),
        )
    }
}
