/*
 * Supplies a new AndroidRefresh on each invoke, built from four registry services: the
 * default_dispatcher j0_2, the GetAdDataRefreshRequest, the ad_req GetRequestPolicy and the
 * GatewayClient.
 */
package com.unity3d.services.core.di

import bl.j0_2
import com.unity3d.ads.core.domain.AndroidRefresh
import com.unity3d.ads.core.domain.GetAdDataRefreshRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.Refresh
import com.unity3d.ads.gatewayclient.GatewayClient

internal class RefreshProvider(private val registry: ServicesRegistry) : () -> Refresh {
    override fun invoke(): Refresh {
        // Arguments are positional; reordering them would break the match with AndroidRefresh's
        // constructor.
        return AndroidRefresh(
            registry.resolveService(ServiceKey("default_dispatcher", j0_2::class)),
            registry.resolveService(ServiceKey("", GetAdDataRefreshRequest::class)),
            registry.resolveService(ServiceKey("ad_req", GetRequestPolicy::class)),
            registry.resolveService(ServiceKey("", GatewayClient::class)),
        )
    }
}
