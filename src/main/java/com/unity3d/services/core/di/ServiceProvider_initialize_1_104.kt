/*
 * Returns HandleAndroidGatewayUniversalResponse as the HandleGatewayUniversalResponse, wiring in
 * the session and device-info repositories from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleAndroidGatewayUniversalResponse
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse

internal class ServiceProvider_initialize_1_104(private val registry: ServicesRegistry) : Function0<HandleGatewayUniversalResponse> {
    override fun invoke(): HandleGatewayUniversalResponse {
        // The argument order must match the constructor: SessionRepository first, then
        // DeviceInfoRepository. Both casts throw if the registry holds an object of another type.
        return HandleAndroidGatewayUniversalResponse(registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository, registry.resolveService(ServiceKey("", DeviceInfoRepository::class)) as DeviceInfoRepository)
    }
}
