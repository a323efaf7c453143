/*
 * Creates a TriggerInitializeListener bound to the CoroutineDispatcher registered under
 * "main_dispatcher".
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.TriggerInitializeListener
import kotlinx.coroutines.CoroutineDispatcher

internal class ServiceProvider_initialize_1_109(private val registry: ServicesRegistry) : Function0<TriggerInitializeListener> {
    override fun invoke(): TriggerInitializeListener {
        // Only that named dispatcher is resolved. A default-dispatcher registration would not
        // match this key.
        return TriggerInitializeListener(registry.resolveService(ServiceKey("main_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher)
    }
}
