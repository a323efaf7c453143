/*
 * Builds AndroidLoad, the implementation behind Load, from the "default_dispatcher" j0_2 entry,
 * the request builders, a request policy, the gateway response handler, the session and ad
 * repositories and the GatewayClient.
 */
package com.unity3d.services.core.di

import bl.j0_2
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidLoad
import com.unity3d.ads.core.domain.GetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetAdRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.gatewayclient.GatewayClient

internal class LoadProvider(private val registry: ServicesRegistry) : () -> Load {
    override fun invoke(): Load {
        // The request policy is the only lookup across these providers keyed "ad_req", so it
        // selects the GetRequestPolicy registered under that id. handleAdResponse is the
        // HandleGatewayAdResponse that HandleGatewayAdResponseProvider can build, which brings in
        // its whole dependency chain.
        return AndroidLoad(
            defaultDispatcher = registry.resolveService(ServiceKey("default_dispatcher", j0_2::class)),
            getAdRequest = registry.resolveService(ServiceKey("", GetAdRequest::class)),
            getAdrTriggerConfiguration = registry.resolveService(ServiceKey("", GetAdPlayerConfigRequest::class)),
            getRequestPolicy = registry.resolveService(ServiceKey("ad_req", GetRequestPolicy::class)),
            handleAdResponse = registry.resolveService(ServiceKey("", HandleGatewayAdResponse::class)),
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class)),
            gatewayClient = registry.resolveService(ServiceKey("", GatewayClient::class)),
            adRepository = registry.resolveService(ServiceKey("", AdRepository::class))
        )
    }
}
