/*
 * Exposes the GetAsyncHeaderBiddingToken contract as a CommonInitAwaitingGetHeaderBiddingToken. It
 * is built around GetHeaderBiddingToken, together with the initialization state,
 * AwaitInitialization and the diagnostics sender, and all four are resolved from the registry when
 * invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetAsyncHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class GetAsyncHeaderBiddingTokenProvider(
    private val registry: ServicesRegistry
) : () -> GetAsyncHeaderBiddingToken {

    /**
     * If AwaitInitialization is registered through AwaitInitializationProvider, resolving it here
     * also pulls in SessionRepository, so that repository must be resolvable as well.
     */
    override fun invoke(): GetAsyncHeaderBiddingToken {
        return CommonInitAwaitingGetHeaderBiddingToken(
            getHeaderBiddingToken = registry.resolveService(
                ServiceKey("", GetHeaderBiddingToken::class)
            ),
            sendDiagnosticEvent = registry.resolveService(
                ServiceKey("", SendDiagnosticEvent::class)
            ),
            getInitializationState = registry.resolveService(
                ServiceKey("", GetInitializationState::class)
            ),
            awaitInitialization = registry.resolveService(
                ServiceKey("", AwaitInitialization::class)
            )
        )
    }
}
