/*
 * Returns the hosting activity's ViewModelStore, so fragments share view model instances with it.
 */
package com.ralmetia.share.controllers

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreSupplier(private val fragment: Fragment) : (() -> ViewModelStore) {
  override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
