/*
 * Builds the navigation action from the main share screen to the contact-info selection screen,
 * packing both display flags into a Bundle under the same keys that
 * UnifiedShareFlowContactInfoSelectFragmentArgs.fromBundle reads back.
 */
package com.ralmetia.share.controllers

import android.os.Bundle
import androidx.navigation.NavDirections
import com.ralmetia.loans.client.s__54020.R

class UnifiedShareFlowMainFragmentDirections private constructor() {
  private data class ActionUnifiedShareFlowMainFragmentToUnifiedShareFlowContactInfoSelectFragment(
    val showCurrentPhone: Boolean = true,
    val showCurrentEmail: Boolean = true
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_unifiedShareFlowMainFragment_to_unifiedShareFlowContactInfoSelectFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // Both keys are always written, so the receiving screen never uses its true defaults for
      // this action.
      result.putBoolean("showCurrentPhone", this.showCurrentPhone)
      result.putBoolean("showCurrentEmail", this.showCurrentEmail)
      return result
    }
  }

  companion object {
    @JvmStatic
    fun toContactInfoSelect(showCurrentPhone: Boolean = true, showCurrentEmail: Boolean = true):
        NavDirections = ActionUnifiedShareFlowMainFragmentToUnifiedShareFlowContactInfoSelectFragment(showCurrentPhone, showCurrentEmail)
  }
}
