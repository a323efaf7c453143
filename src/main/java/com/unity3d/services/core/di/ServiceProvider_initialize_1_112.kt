/*
 * Supplies GetAndroidTransactionData as the GetTransactionData, built on the GetByteStringId
 * service from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.GetAndroidTransactionData
import com.unity3d.ads.core.domain.events.GetTransactionData

internal class ServiceProvider_initialize_1_112(private val registry: ServicesRegistry) : Function0<GetTransactionData> {
    override fun invoke(): GetTransactionData {
        // The single dependency is resolved on each invoke. If the registered object is not a
        // GetByteStringId, the cast throws ClassCastException.
        return GetAndroidTransactionData(registry.resolveService(ServiceKey("", GetByteStringId::class)) as GetByteStringId)
    }
}
