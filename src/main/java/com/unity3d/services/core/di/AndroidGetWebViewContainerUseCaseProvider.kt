/*
 * Builds an AndroidGetWebViewContainerUseCase each time it is invoked by pulling five dependencies
 * out of the shared ServicesRegistry: the Android Context, the web view client, the diagnostics
 * sender and two j0_2 entries. The lookups run inside invoke rather than in the constructor, so
 * every key must be registered before the first call.
 */
package com.unity3d.services.core.di

import android.content.Context
import bl.j0_2
import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics

internal class AndroidGetWebViewContainerUseCaseProvider(
    private val registry: ServicesRegistry
) : () -> AndroidGetWebViewContainerUseCase {

    /**
     * The two j0_2 lookups share a class and differ only in instanceId, "main_dispatcher" versus
     * "default_dispatcher"; swapping the ids would hand each parameter the other registry entry.
     */
    override fun invoke(): AndroidGetWebViewContainerUseCase {
        return AndroidGetWebViewContainerUseCase(
            context = registry.resolveService(
                key = ServiceKey(
                    instanceId = "",
                    clazz = Context::class
                )
            ),
            webViewClient = registry.resolveService(
                key = ServiceKey(
                    instanceId = "",
                    clazz = AndroidWebViewClient::class
                )
            ),
            sendWebViewClientErrorDiagnosticsUseCase = registry.resolveService(
                key = ServiceKey(
                    instanceId = "",
                    clazz = SendWebViewClientErrorDiagnostics::class
                )
            ),
            mainDispatcher = registry.resolveService(
                key = ServiceKey(
                    instanceId = "main_dispatcher",
                    clazz = j0_2::class
                )
            ),
            computationDispatcher = registry.resolveService(
                key = ServiceKey(
                    instanceId = "default_dispatcher",
                    clazz = j0_2::class
                )
            )
        )
    }
}
