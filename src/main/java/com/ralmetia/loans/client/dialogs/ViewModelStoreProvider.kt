/*
 * Supplies a ViewModelStore by calling the owner producer on each invoke, resolving the owner
 * lazily.
 */
package com.ralmetia.loans.client.dialogs

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
