/*
 * Constructs the Android implementation of HandleGatewayInitializationResponse. It receives the
 * transaction event manager, the trigger for the initialization-completed request, the session
 * repository, and the CoroutineScope registered under the name "init_scope".
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleAndroidGatewayInitializationResponse
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest
import kotlinx.coroutines.CoroutineScope

internal class ServiceProvider_initialize_1_103(private val registry: ServicesRegistry) : Function0<HandleGatewayInitializationResponse> {
    override fun invoke(): HandleGatewayInitializationResponse {
        // The scope is looked up by the name "init_scope". A different name, or no name, would
        // select another CoroutineScope registration or none at all, because the name is part of
        // the ServiceKey. The four services are resolved left to right.
        return HandleAndroidGatewayInitializationResponse(registry.resolveService(ServiceKey("", TransactionEventManager::class)) as TransactionEventManager, registry.resolveService(ServiceKey("", TriggerInitializationCompletedRequest::class)) as TriggerInitializationCompletedRequest, registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository, registry.resolveService(ServiceKey("init_scope", CoroutineScope::class)) as CoroutineScope)
    }
}
