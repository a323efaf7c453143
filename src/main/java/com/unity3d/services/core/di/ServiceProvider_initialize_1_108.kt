/*
 * Returns TriggerAndroidInitializationCompletedRequest as the
 * TriggerInitializationCompletedRequest. It is wired with the builder for the completed request,
 * the "init_req" request policy, the gateway client and the diagnostic event sender.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerAndroidInitializationCompletedRequest
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest
import com.unity3d.ads.gatewayclient.GatewayClient

internal class ServiceProvider_initialize_1_108(private val registry: ServicesRegistry) : Function0<TriggerInitializationCompletedRequest> {
    override fun invoke(): TriggerInitializationCompletedRequest {
        // The "init_req" GetRequestPolicy is the same named registration that the SDK initializer
        // provider uses, so both send their requests under one policy key. The four services are
        // resolved left to right, and a type mismatch in any of them throws ClassCastException.
        return TriggerAndroidInitializationCompletedRequest(registry.resolveService(ServiceKey("", GetInitializationCompletedRequest::class)) as GetInitializationCompletedRequest, registry.resolveService(ServiceKey("init_req", GetRequestPolicy::class)) as GetRequestPolicy, registry.resolveService(ServiceKey("", GatewayClient::class)) as GatewayClient, registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent)
    }
}
