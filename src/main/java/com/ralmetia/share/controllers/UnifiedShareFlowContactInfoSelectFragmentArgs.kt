/*
 * Rebuilds the two display flags for the contact-info selection screen from a navigation Bundle,
 * treating a missing key as true so that field is shown by default.
 */
package com.ralmetia.share.controllers

import android.os.Bundle
import androidx.navigation.NavArgs

data class UnifiedShareFlowContactInfoSelectFragmentArgs(
  val showCurrentPhone: Boolean = true,
  val showCurrentEmail: Boolean = true
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): UnifiedShareFlowContactInfoSelectFragmentArgs {
      bundle.classLoader = UnifiedShareFlowContactInfoSelectFragmentArgs::class.java.classLoader
      val __showCurrentPhone : Boolean
      // A stored false is kept and only an absent key falls back to true, so an empty Bundle
      // yields showCurrentPhone = true and showCurrentEmail = true.
      if (bundle.containsKey("showCurrentPhone")) {
        __showCurrentPhone = bundle.getBoolean("showCurrentPhone")
      } else {
        __showCurrentPhone = true
      }
      val __showCurrentEmail : Boolean
      if (bundle.containsKey("showCurrentEmail")) {
        __showCurrentEmail = bundle.getBoolean("showCurrentEmail")
      } else {
        __showCurrentEmail = true
      }
      return UnifiedShareFlowContactInfoSelectFragmentArgs(showCurrentPhone = __showCurrentPhone, showCurrentEmail
          = __showCurrentEmail)
    }
  }
}
