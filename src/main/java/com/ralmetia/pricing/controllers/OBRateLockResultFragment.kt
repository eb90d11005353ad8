/*
 * Shows the outcome of a rate lock. onCreateView reads the success, period, pending and error
 * values from the arguments and inflates the success or error layout by the success flag.
 * onViewCreated fills that layout, and both buttons hand control back to the activity.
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
import com.ralmetia.util.isTruthy

class OBRateLockResultFragment : OBBaseFragment() {

  private var lockSuccess = false
  private var ratePeriod: Int? = null
  private var lockPending = false
  private var error: PendingStatus.RateLockError? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // Missing arguments or a missing key count as false.
    lockSuccess = arguments?.getBoolean("RATE_LOCK_SUCCESS") == true
    // Bundle.getInt returns 0 for a missing key, so this is null only when there are no arguments.
    // A missing period with arguments present yields an expiry of 0.
    ratePeriod = arguments?.getInt("RATE_LOCK_PERIOD")
    lockPending = arguments?.getBoolean("RATE_LOCK_PENDING") ==
        true
    error = arguments?.getParcelable("RATE_LOCK_ERROR")
    // onViewCreated looks up views from only the layout inflated here, so both branches must stay
    // keyed on the same flag.
    return if (lockSuccess) {
      inflater.inflate(R.layout.ob_rate_lock_success_fragment, container, false)
    } else {
      inflater.inflate(R.layout.ob_rate_lock_error_fragment, container, false)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    if (lockSuccess) {

      ratePeriod?.let { period ->
        requireView().findViewById<TextView>(ViewIds.ob_success_label).text =
            getString(R.string.ob_locked)
        requireView().findViewById<TextView>(ViewIds.ob_success_text).text =
            getString(R.string.ob_rate_expires_in_message, period)
      }
      // This runs after the locked text, so a pending lock overwrites both labels even when a
      // period is set.
      if (isTruthy(lockPending)) {
        requireView().findViewById<TextView>(ViewIds.ob_success_label).text =
            getString(R.string.ob_rate_lock_pending_label)
        requireView().findViewById<TextView>(ViewIds.ob_success_text).text =
            getString(R.string.ob_rate_lock_pending_message)
      }
      requireView().findViewById<Button>(ViewIds.ob_success_button).setOnClickListener {
        getOBActivity().finishFlow()
      }
    } else {

      // A null error, or a null title or message, falls back to generic strings.
      requireView().findViewById<TextView>(ViewIds.ob_failure_label).text =
          error?.title ?: getString(R.string.err)
      requireView().findViewById<TextView>(ViewIds.ob_failure_text).text =
          error?.message ?: getString(R.string.error_completing_request)
      requireView().findViewById<Button>(ViewIds.ob_failure_button).setOnClickListener {
        // The error, possibly null, is passed to the activity, which decides what follows.
        getOBActivity().handleRateLockError(error)
      }

    }
  }
}
