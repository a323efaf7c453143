/*
 * Supplies the Android application Context by reading it from ClientProperties each time it is
 * invoked, so callers get whatever value ClientProperties holds at that moment.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.services.core.properties.ClientProperties

internal object ServiceProvider_initialize_1_1 : Function0<Context> {
    override fun invoke(): Context {
        return ClientProperties.getApplicationContext()
    }
}
