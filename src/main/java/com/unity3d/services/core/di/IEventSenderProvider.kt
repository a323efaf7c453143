/*
 * Hands out SharedInstances.webViewEventSender instead of constructing a sender, so callers
 * receive whatever instance that property holds at call time.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.webview.bridge.IEventSender
import com.unity3d.services.core.webview.bridge.SharedInstances

internal object IEventSenderProvider : () -> IEventSender {
    override fun invoke(): IEventSender {
        return SharedInstances.webViewEventSender
    }
}
