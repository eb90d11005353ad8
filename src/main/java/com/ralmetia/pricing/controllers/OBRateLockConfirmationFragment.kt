/*
 * Asks the borrower to confirm a rate lock. The title names the borrower when a name arrives in
 * the arguments, and an extra message appears when push updates are enabled. The two buttons
 * either move the activity to the pending step or go back.
 */
package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.common.util.show

class OBRateLockConfirmationFragment : OBBaseFragment() {

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View = inflater.inflate(R.layout.ob_rate_lock_confirmation_fragment, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val name = arguments?.getString("RATE_LOCK_BORROWER_NAME")
    // A missing or blank name leaves the layout's own title.
    name?.takeUnless { it.isBlank() }?.let {

      val nameLabel = requireView().findViewById<TextView>(ViewIds.request_lock_text_title)
      nameLabel.text = getString(R.string.ob_rate_lock_are_you_sure, name)

    }

    // This only ever shows the message. When updates are off, its visibility stays as the layout
    // sets it.
    if (getOBActivity().isPushUpdatesEnabled) {
      val updatesLabel = requireView().findViewById<TextView>(ViewIds.request_lock_text_message)
      updatesLabel.show()
    }

    val lockBtn = requireView().findViewById<Button>(ViewIds.request_lock_button)
    lockBtn.setOnClickListener {
      getOBActivity().navigateToPending()
    }

    val backBtn = requireView().findViewById<Button>(ViewIds.request_lock_cancel_button)
    backBtn.setOnClickListener {
      getOBActivity().goBack()
    }

  }
}
