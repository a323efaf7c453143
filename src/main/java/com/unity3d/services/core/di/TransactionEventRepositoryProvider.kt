/*
 * Returns a new AndroidTransactionEventRepository on each invoke; with no dependencies to resolve,
 * the provider is a stateless object rather than a registry-bound class.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AndroidTransactionEventRepository
import com.unity3d.ads.core.data.repository.TransactionEventRepository

internal object TransactionEventRepositoryProvider : () -> TransactionEventRepository {
    override fun invoke(): TransactionEventRepository {
        return AndroidTransactionEventRepository()
    }
}
