/*
 * Supplies a new AndroidExecuteAdViewerRequest on each invoke, pairing the j0_2 registered under
 * io_dispatcher with the registry's HttpClient.
 */
package com.unity3d.services.core.di

import bl.j0_2
import com.unity3d.ads.core.domain.AndroidExecuteAdViewerRequest
import com.unity3d.ads.core.domain.ExecuteAdViewerRequest
import com.unity3d.services.core.network.core.HttpClient

internal class ExecuteAdViewerRequestProvider(private val registry: ServicesRegistry) : () -> ExecuteAdViewerRequest {
    override fun invoke(): ExecuteAdViewerRequest {
        // Order matters: the io_dispatcher j0_2 first, then the HttpClient.
        return AndroidExecuteAdViewerRequest(
            registry.resolveService(ServiceKey("io_dispatcher", j0_2::class)),
            registry.resolveService(ServiceKey("", HttpClient::class)),
        )
    }
}
