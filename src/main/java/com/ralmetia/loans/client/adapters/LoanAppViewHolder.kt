/*
 * Fills one LoanApp row with its title, subtitle and count badge; tapping the row passes the bound
 * item to the handler. Each view lookup uses a safe call, so a layout lacking a view is simply
 * skipped.
 */
package com.ralmetia.loans.client.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralmetia.ViewIds
import com.ralmetia.util.StringUtils
import com.ralmetia.loans.client.model.LoanApp

class LoanAppViewHolder(v: View, private val clickHandler: (LoanApp) -> Unit) : RecyclerView.ViewHolder(v) {

    fun bind(loanApp: LoanApp) {
        // The listener is reset on every bind, so a reused row reports its current item.
        itemView.setOnClickListener { clickHandler(loanApp) }

        itemView.findViewById<TextView>(ViewIds.LOAN_APP_TITLE)?.apply {
            text = StringUtils.resolveViewResourceString(loanApp.title, itemView)
        }

        val subtitle = loanApp.subtitle

        itemView.findViewById<TextView>(ViewIds.LOAN_APP_SUBTITLE)?.apply {
            text = subtitle
        }

        val count = loanApp.count
        // The count shows only when positive. Zero or below hides it, which also clears a count
        // left visible by a reused row.
        if (count > 0) {
            itemView.findViewById<TextView>(ViewIds.LOAN_APP_COUNT)?.apply {
                text = count.toString()
            }

            itemView.findViewById<TextView>(ViewIds.LOAN_APP_COUNT)?.apply {
                visibility = View.VISIBLE
            }

        } else {
            itemView.findViewById<TextView>(ViewIds.LOAN_APP_COUNT)?.apply {
                visibility = View.GONE
            }
        }
    }
}
