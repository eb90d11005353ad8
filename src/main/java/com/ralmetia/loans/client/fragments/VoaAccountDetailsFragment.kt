/*
 * Shows a list of detail rows as key/value pairs, some of which can be tapped. newInstance stores
 * the rows on the fragment, onCreateView injects dependencies and inflates the screen, and
 * onViewCreated adds one view per row in list order. Enabled rows show a click indicator, become
 * clickable and focusable, and run the row's own click listener; other rows are display only.
 */
package com.ralmetia.loans.client.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.VOAAccountDetailsActivity

class VoaAccountDetailsFragment: Fragment() {
    /**
     * Defaults to an empty list, in which case the layout stays empty.
     */
    private var details: List<VOAAccountDetailsActivity.DetailRow> = listOf()

    companion object Factory {
        // The rows are kept only in this instance's field, so they must be passed here before the
        // fragment is attached.
        fun newInstance(details: List<VOAAccountDetailsActivity.DetailRow>): VoaAccountDetailsFragment {
            val fragment = VoaAccountDetailsFragment()
            fragment.details = details
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        GlobalApplication.appComponent.inject(this)
        return inflater.inflate(R.layout.fragment_voa_account_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        details.forEach {
            addDetailRow(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Uses the same key/value row layout as the transactions screen but leaves its sub line
     * untouched.
     */
    private fun addDetailRow(detail: VOAAccountDetailsActivity.DetailRow) {
        val detailRow = View.inflate(activity, R.layout.key_value_horizontal, null)
        detailRow.findViewById<TextView>(ViewIds.key_txt).text = detail.key
        detailRow.findViewById<TextView>(ViewIds.value_txt).text = detail.value
        // For rows that are not enabled, the indicator keeps the layout's own visibility and no
        // listener is set, so taps do nothing.
        if (detail.enabled) {
            detailRow.findViewById<ImageView>(ViewIds.click_indicator).visibility = View.VISIBLE
            detailRow.isClickable = true
            detailRow.isFocusable = true
            detailRow.setOnClickListener(detail.clickListener)
        }
        // Relies on being called from onViewCreated, since requireView throws when no view has
        // been created.
        requireView().findViewById<LinearLayout>(ViewIds.voa_account_details_layout).addView(detailRow)
    }
}
