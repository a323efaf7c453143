/*
 * A stateless singleton that returns a new HandleInvocationsFromAdViewer on each invoke, with no
 * dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer

internal object HandleInvocationsFromAdViewerProvider : () -> HandleInvocationsFromAdViewer {

    override fun invoke(): HandleInvocationsFromAdViewer {
        return HandleInvocationsFromAdViewer()
    }
}
