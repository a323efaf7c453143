/*
 * Assembles InitializeAndroidBoldSDK, the InitializeBoldSDK implementation, from fifteen registry
 * services. These cover the default dispatcher, OM SDK setup, building and policing the
 * initialization request, cache clearing, handling the gateway response, the gateway client, and
 * the session repository. They also cover event observers, the initialize listener trigger,
 * diagnostics sending and storage, the storage manager, the configuration reader, and SDK
 * properties.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.ClearCache
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.InitializeAndroidBoldSDK
import com.unity3d.ads.core.domain.InitializeBoldSDK
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializeListener
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.configuration.ConfigurationReader
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Each invoke resolves every dependency again through the registry, so the object built here is
 * only as shared as the registry makes each service.
 */
internal class ServiceProvider_initialize_1_105(private val registry: ServicesRegistry) : Function0<InitializeBoldSDK> {
    override fun invoke(): InitializeBoldSDK {
        // Two of the lookups use names: the CoroutineDispatcher comes from "default_dispatcher"
        // and the GetRequestPolicy from "init_req". Changing either name would select a different
        // registration of the same type. The arguments are resolved left to right in constructor
        // order, and the first wrong-typed service aborts construction with ClassCastException.
        return InitializeAndroidBoldSDK(registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher, registry.resolveService(ServiceKey("", InitializeOMSDK::class)) as InitializeOMSDK, registry.resolveService(ServiceKey("", GetInitializationRequest::class)) as GetInitializationRequest, registry.resolveService(ServiceKey("init_req", GetRequestPolicy::class)) as GetRequestPolicy, registry.resolveService(ServiceKey("", ClearCache::class)) as ClearCache, registry.resolveService(ServiceKey("", HandleGatewayInitializationResponse::class)) as HandleGatewayInitializationResponse, registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient, registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository, registry.resolveService(ServiceKey("", EventObservers::class)) as EventObservers, registry.resolveService(ServiceKey("", TriggerInitializeListener::class)) as TriggerInitializeListener, registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent, registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)) as DiagnosticEventRepository, registry.resolveService(ServiceKey("", StorageManager::class)) as StorageManager, registry.resolveService(ServiceKey("", ConfigurationReader::class)) as ConfigurationReader, registry.resolveService(ServiceKey("", SDKPropertiesManager::class)) as SDKPropertiesManager)
    }
}
