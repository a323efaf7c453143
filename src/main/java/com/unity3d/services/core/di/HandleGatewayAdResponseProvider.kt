/*
 * Assembles HandleGatewayAndroidAdResponse, the implementation behind HandleGatewayAdResponse,
 * from eleven registry entries. These cover ads, campaigns, device info, the web view container
 * and bridge, ad viewer invocations, diagnostics, operative events, web view configuration, the ad
 * player scope and GetAdPlayer. LoadProvider resolves HandleGatewayAdResponse, so this graph is
 * needed whenever an AndroidLoad is built there.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.GetAdPlayer
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.core.domain.HandleGatewayAndroidAdResponse
import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetOperativeEventApi

internal class HandleGatewayAdResponseProvider(private val registry: ServicesRegistry) : () -> HandleGatewayAdResponse {
    /**
     * When the registry serves these keys through the providers in this package, a single invoke
     * can start a deep chain of lookups. Resolving the web view container use case also builds the
     * web view client and both asset loaders, and GetAdPlayer pulls in seven more entries.
     */
    override fun invoke(): HandleGatewayAdResponse {
        return HandleGatewayAndroidAdResponse(
            adRepository = registry.resolveService(ServiceKey("", AdRepository::class)),
            getWebViewContainerUseCase = registry.resolveService(ServiceKey("", AndroidGetWebViewContainerUseCase::class)),
            getWebViewBridgeUseCase = registry.resolveService(ServiceKey("", GetWebViewBridgeUseCase::class)),
            deviceInfoRepository = registry.resolveService(ServiceKey("", DeviceInfoRepository::class)),
            handleInvocationsFromAdViewer = registry.resolveService(ServiceKey("", HandleInvocationsFromAdViewer::class)),
            campaignRepository = registry.resolveService(ServiceKey("", CampaignRepository::class)),
            sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
            getOperativeEventApi = registry.resolveService(ServiceKey("", GetOperativeEventApi::class)),
            getLatestWebViewConfiguration = registry.resolveService(ServiceKey("", GetLatestWebViewConfiguration::class)),
            adPlayerScope = registry.resolveService(ServiceKey("", AdPlayerScope::class)),
            getAdPlayer = registry.resolveService(ServiceKey("", GetAdPlayer::class))
        )
    }
}
