/*
 * Returns the hosting activity's default ViewModel factory; throws if the fragment is detached.
 */
package com.ralmetia.share.controllers

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider.Factory

internal class ViewModelFactorySupplier(private val fragment: Fragment) : (() -> Factory) {
  override fun invoke(): Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
