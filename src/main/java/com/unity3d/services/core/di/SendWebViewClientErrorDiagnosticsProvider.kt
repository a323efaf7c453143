/*
 * Supplies a new AndroidSendWebViewClientErrorDiagnostics on each invoke, built with the
 * SendDiagnosticEvent resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidSendWebViewClientErrorDiagnostics
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics

/**
 * Only the registry is stored, so the SendDiagnosticEvent lookup is deferred until invoke.
 */
internal class SendWebViewClientErrorDiagnosticsProvider(private val registry: ServicesRegistry) : () -> SendWebViewClientErrorDiagnostics {
    override fun invoke(): SendWebViewClientErrorDiagnostics {
        return AndroidSendWebViewClientErrorDiagnostics(
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
        )
    }
}
