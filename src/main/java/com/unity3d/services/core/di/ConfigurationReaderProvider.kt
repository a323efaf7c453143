/*
 * A stateless singleton that returns a new ConfigurationReader on each invoke, with no registry
 * lookups.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.configuration.ConfigurationReader

internal object ConfigurationReaderProvider : () -> ConfigurationReader {

    override fun invoke(): ConfigurationReader {
        return ConfigurationReader()
    }
}
