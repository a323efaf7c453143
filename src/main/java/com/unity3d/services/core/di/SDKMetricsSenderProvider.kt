/*
 * Hands out whatever UnityAdsModule.sdkMetrics returns, rather than building a sender from the
 * registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.request.metrics.SDKMetricsSender

internal class SDKMetricsSenderProvider(private val module: UnityAdsModule) : () -> SDKMetricsSender {
    override fun invoke(): SDKMetricsSender {
        return module.sdkMetrics()
    }
}
