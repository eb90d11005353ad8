/*
 * Lists a loan's borrower pairs in a RecyclerView, one row per pair with a numbered heading and up
 * to two tappable names. The row count comes from the list given to setBorrowerPairs, but each row
 * reads its pair from the loan's own borrowerPairs at that position, so the two lists must line
 * up. setBorrowerPairs must run before the RecyclerView asks for a count. Taps on either name go
 * to the BorrowerClickListener.
 */
package com.ralmetia.loans.client.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralmetia.ViewIds
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.BorrowerPair
import com.ralmetia.loans.client.model.Loan3

class BorrowerAdapter(context: Context, private val loan: Loan3, var onClickListener:BorrowerClickListener) : RecyclerView.Adapter<BorrowerAdapter.BorrowerViewHolder>() {
    /**
     * This field is lateinit, so getItemCount throws until setBorrowerPairs has been called.
     */
    private lateinit var borrowerPairs: List<BorrowerPair>
    private val inflater: LayoutInflater

    /**
     * Borrower and co-borrower views share this callback. The listener tells them apart only by
     * the view passed in.
     */
    interface BorrowerClickListener{
        fun onItemClick(view: View,  position: Int)
    }

    override fun onBindViewHolder(holder: BorrowerViewHolder, position: Int) {
        holder.bindPair(loan, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BorrowerViewHolder {
        val view = inflater.inflate(R.layout.additional_borrowers_line, parent, false)
        return BorrowerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return borrowerPairs.size
    }

    fun setBorrowerPairs(borrowerPairs: List<BorrowerPair>) {
        this.borrowerPairs = borrowerPairs
        notifyDataSetChanged()
    }
    inner class BorrowerViewHolder(view: View) : RecyclerView.ViewHolder(view){
        fun bindPair(loan: Loan3, position: Int){
            val pair = loan.borrowerPairs[position]
            // Pairs are numbered from 1, so position 0 shows pair 1.
            itemView.findViewById<TextView>(ViewIds.BORROWER_PAIR).text=itemView.resources.getString(R.string.loan_additional_borrower_pair_number, position+1)
            if (null != pair.borrower){
                itemView.findViewById<TextView>(ViewIds.BORROWER_PAIR_BORROWER).apply {
                    // An empty full name falls back to the default borrower text.
                    text=itemView.resources.getString(R.string.loan_bottom_sheet_contact_person,pair.borrower!!.fullName.ifEmpty { itemView.resources.getString(R.string.loan_bottom_sheet_default_borrower_name) })
                    visibility=View.VISIBLE
                    setOnClickListener(View.OnClickListener {
                        // adapterPosition is read at click time, so the reported position follows
                        // later moves of the row.
                        onClickListener.onItemClick(it, adapterPosition)
                    })
                }
            } else
                itemView.findViewById<TextView>(ViewIds.BORROWER_PAIR_BORROWER).visibility =View.GONE
            // The co-borrower gets the same treatment with its own default name; a missing
            // co-borrower hides the view, which also clears any state left by reuse.
            if(null != pair.coBorrower){
                itemView.findViewById<TextView>(ViewIds.BORROWER_PAIR_COBORROWER).apply {
                    text=itemView.resources.getString(R.string.loan_bottom_sheet_contact_person,pair.coBorrower!!.fullName.ifEmpty { itemView.resources.getString(R.string.loan_bottom_sheet_default_coborrower_name) })
                    visibility=View.VISIBLE
                    setOnClickListener(View.OnClickListener {
                        onClickListener.onItemClick(it, adapterPosition)
                    })
                }
            } else
                itemView.findViewById<TextView>(ViewIds.BORROWER_PAIR_COBORROWER).visibility =View.GONE
        }
    }

    init {
        inflater = LayoutInflater.from(context)
    }
}
