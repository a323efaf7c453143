/*
 * Builds a GetAndroidOpenGLRendererInfo whose only dependency is the registry's SessionRepository,
 * which is resolved again on every invoke of this factory.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidOpenGLRendererInfo
import com.unity3d.ads.core.domain.GetOpenGLRendererInfo

internal class GetOpenGLRendererInfoFactory(private val registry: ServicesRegistry) : () -> GetOpenGLRendererInfo {
    override fun invoke(): GetOpenGLRendererInfo {
        return GetAndroidOpenGLRendererInfo(
            registry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
