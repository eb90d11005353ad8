/*
 * Holds one VOAResponse for a screen; hasVoa tells whether it has been assigned yet.
 */
package com.ralmetia.loans.client.loandetail

import androidx.lifecycle.ViewModel
import com.ralmetia.loans.client.model.VOAResponse

class VOAViewModel: ViewModel() {
  lateinit var voa: VOAResponse
  val hasVoa: Boolean
    get() {
      return this::voa.isInitialized
    }
}
