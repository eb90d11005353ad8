/*
 * Supplies a RecyclerView with one row per entry in items; each row is inflated from a layout,
 * wrapped in a LoanDetailViewHolder and filled by that holder's bind call.
 */
package com.ralmetia.loans.client.loandetail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.DetailItem

class LoanDetailAdapter(
    private val context: Context
) :
    RecyclerView.Adapter<LoanDetailViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    var items: List<DetailItem> = ArrayList()

    override fun onBindViewHolder(holder: LoanDetailViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoanDetailViewHolder {
        // Passing false leaves attaching the row to the RecyclerView, which adds it itself.
        val view = inflater.inflate(R.layout.new_loan_detail_item, parent, false)
        return LoanDetailViewHolder(context, view)
    }

    override fun getItemCount(): Int = items.size
}
