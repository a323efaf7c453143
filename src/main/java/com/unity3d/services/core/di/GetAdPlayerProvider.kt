/*
 * Builds a CommonGetAdPlayer from seven registry entries: device info, session, ad viewer request
 * execution, diagnostics, the "default_dispatcher" j0_2 entry, the AdPlayerScope and the open
 * measurement repository.
 */
package com.unity3d.services.core.di

import bl.j0_2
import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetAdPlayer
import com.unity3d.ads.core.domain.ExecuteAdViewerRequest
import com.unity3d.ads.core.domain.GetAdPlayer
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class GetAdPlayerProvider(private val registry: ServicesRegistry) : () -> GetAdPlayer {
    /**
     * If AdPlayerScope is registered through AdPlayerScopeProvider, both that scope and the
     * dispatcher argument here come from the same "default_dispatcher" entry. Arguments are
     * resolved in the order they are written.
     */
    override fun invoke(): GetAdPlayer {
        return CommonGetAdPlayer(
            getDeviceInfoRepository = registry.resolveService(ServiceKey("", DeviceInfoRepository::class)),
            sessionRepository = registry.resolveService(ServiceKey("", SessionRepository::class)),
            executeAdViewerRequest = registry.resolveService(ServiceKey("", ExecuteAdViewerRequest::class)),
            sendDiagnosticEvent = registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
            dispatcher = registry.resolveService(ServiceKey("default_dispatcher", j0_2::class)),
            adPlayerScope = registry.resolveService(ServiceKey("", AdPlayerScope::class)),
            openMeasurementRepository = registry.resolveService(ServiceKey("", OpenMeasurementRepository::class))
        )
    }
}
