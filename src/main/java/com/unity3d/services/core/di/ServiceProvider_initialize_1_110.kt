/*
 * Constructs DiagnosticEventObserver from six registry services: the universal request payload
 * builder, the diagnostic batch request builder, the "default_dispatcher" CoroutineDispatcher, the
 * diagnostic event repository, the universal request data source, and the background worker.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import com.unity3d.ads.core.domain.work.BackgroundWorker
import kotlinx.coroutines.CoroutineDispatcher

/**
 * This result is one of the three inputs that the EventObservers provider resolves, so building
 * EventObservers also builds this observer through the registry.
 */
internal class ServiceProvider_initialize_1_110(private val registry: ServicesRegistry) : Function0<DiagnosticEventObserver> {
    override fun invoke(): DiagnosticEventObserver {
        // The dispatcher is selected by the name "default_dispatcher". The other five services are
        // looked up by type alone. They are resolved in constructor order, and a service of the
        // wrong type throws ClassCastException.
        return DiagnosticEventObserver(registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad, registry.resolveService(ServiceKey("", GetDiagnosticEventBatchRequest::class)) as GetDiagnosticEventBatchRequest, registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher, registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)) as DiagnosticEventRepository, registry.resolveService(ServiceKey("", UniversalRequestDataSource::class)) as UniversalRequestDataSource, registry.resolveService(ServiceKey("", BackgroundWorker::class)) as BackgroundWorker)
    }
}
