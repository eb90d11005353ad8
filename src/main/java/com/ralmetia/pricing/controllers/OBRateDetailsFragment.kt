/*
 * Shows the rate details as a list of label and value rows, each inflated from `du_key_value` into
 * `ob_rate_details_list`. The data comes from the hosting activity's intent extras, not from
 * fragment arguments. When no RateInfo is present, a single expiration-date row is built instead.
 */
package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.eligibility.model.RateInfo
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.util.resolveResourceString

/**
 * The lock details of a loan whose rate is already locked (OBActivity.navigateToRateDetails), from what
 * LoanBottomSheet.startPricingActivity puts on the intent: the loan's RateInfo, or else its rate's expiry date.
 */
class OBRateDetailsFragment : OBBaseFragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
      inflater.inflate(R.layout.ob_rate_details_fragment, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Reads the activity's intent, so the fragment depends on the activity it is attached to.
    val extras = requireActivity().intent.extras
    // Without the "OB_RATE_INFO" parcelable, the list has one pair: the expiration label and the
    // "RATE_EXPIRATION_DATE" string. That value is null if the extra or the whole bundle is
    // missing.
    val rows = extras?.getParcelable<RateInfo>("OB_RATE_INFO")?.toDisplayList()
        ?: listOf("res:ob.rate_expiration_date_label" to extras?.getString("RATE_EXPIRATION_DATE"))
    val list = view.findViewById<LinearLayout>(ViewIds.ob_rate_details_list)
    // Rows are added in list order. Each is inflated with attach false and then added, so the
    // list's layout params apply.
    rows.forEach { (label, value) ->
      list.addView(layoutInflater.inflate(R.layout.du_key_value, list, false).apply {
        // Label and value both pass through `resolveResourceString` with the row's context. The
        // fallback's "res:" label goes the same way as RateInfo's labels.
        findViewById<TextView>(ViewIds.key_text).text = resolveResourceString(label, context)
        findViewById<TextView>(ViewIds.value_text).text = resolveResourceString(value, context)
      })
    }
  }
}
