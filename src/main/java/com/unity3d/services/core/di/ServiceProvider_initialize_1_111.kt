/*
 * Groups the operative, diagnostic and transaction event observers into one EventObservers object.
 * Each observer is resolved from the registry by its type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.events.TransactionEventObserver

internal class ServiceProvider_initialize_1_111(private val registry: ServicesRegistry) : Function0<EventObservers> {
    override fun invoke(): EventObservers {
        // The constructor order is operative, diagnostic, then transaction. Resolving the
        // diagnostic observer in turn runs its own provider, with its six dependencies, if the
        // registry builds it on demand.
        return EventObservers(registry.resolveService(ServiceKey("", OperativeEventObserver::class)) as OperativeEventObserver, registry.resolveService(ServiceKey("", DiagnosticEventObserver::class)) as DiagnosticEventObserver, registry.resolveService(ServiceKey("", TransactionEventObserver::class)) as TransactionEventObserver)
    }
}
