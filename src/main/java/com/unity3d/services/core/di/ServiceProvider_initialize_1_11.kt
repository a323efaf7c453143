/*
 * Builds a CoroutineScope through the module's getTokenCoroutineScope. It takes the same three
 * inputs as the transaction scope provider: the dispatchers, the "sdk" exception handler and the
 * "public_job" Job.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class ServiceProvider_initialize_1_11(private val moduleInstance: UnityAdsModule, private val registry: ServicesRegistry) : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        // Both scope providers resolve the Job under "public_job". Whether they receive one shared
        // Job depends on how the registry supplies that key. The arguments are resolved left to
        // right.
        return moduleInstance.getTokenCoroutineScope(registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers, registry.resolveService(ServiceKey("sdk", CoroutineExceptionHandler::class)) as CoroutineExceptionHandler, registry.resolveService(ServiceKey("public_job", Job::class)) as Job)
    }
}
