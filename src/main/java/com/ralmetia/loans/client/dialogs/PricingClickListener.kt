/*
 * Handles the loan bottom sheet's pricing click. When rate locking is permitted, it starts
 * pricing, possibly after a branch choice. Otherwise it opens OBActivity for the loan, and it logs
 * the event either way.
 */
package com.ralmetia.loans.client.dialogs

import android.content.Intent
import android.view.View
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.pricing.controllers.OBActivity
import org.json.JSONObject

internal class PricingClickListener(private val loanBottomSheet: LoanBottomSheet,
                                    private val loan: Loan3) : View.OnClickListener {
    override fun onClick(view: View) {
        if (loanBottomSheet.userPermissions.checkPermission("rate_locking_enabled")) {
            val channels = loanBottomSheet.sessionStorage.getString("ob_business_channels")
            // The stored channels JSON becomes an insertion-ordered map with string values. A
            // missing entry leaves it null, and a malformed string makes JSONObject throw.
            val channelMap = channels?.let { RetrofitConverters.toMap(JSONObject(it)) }
            val branches = channelMap?.mapValuesTo(LinkedHashMap()) { it.value.toString() }
            // The picker appears only for two or more channels; with none or one, pricing starts
            // without a selection.
            if (branches != null && branches.size > 1) {
                loanBottomSheet.buildBranchPickerDialog(branches) { selected ->
                    loanBottomSheet.startPricingActivity(loan, selected)
                }
            } else {
                loanBottomSheet.startPricingActivity(loan)
            }
        } else {
            val obIntent = Intent(loanBottomSheet.activity, OBActivity::class.java)
            obIntent.putExtra("force_new", true)
            obIntent.putExtra("abstract_loan_id", loan.loanInfo)
            loanBottomSheet.startActivity(obIntent)
        }
        loanBottomSheet.logUtils.logEvent("LOAN_ob_pricing")
    }
}
