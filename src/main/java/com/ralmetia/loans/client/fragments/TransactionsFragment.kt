/*
 * Shows an account's transactions as rows stacked in a vertical layout. newInstance stores the
 * list on the new fragment, onCreateView injects dependencies and inflates the screen, and
 * onViewCreated then adds one row per transaction. Each row is a shared key/value layout showing
 * the description, the date as a sub line, and the amount formatted by toCurrency.
 */
package com.ralmetia.loans.client.fragments

import com.ralmetia.util.toCurrency
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.VOAAccountTransaction

class TransactionsFragment: Fragment() {
    /**
     * A null or empty list leaves the layout with no rows.
     */
    private var transactions: List<VOAAccountTransaction>? = listOf()

    companion object Factory {
        // The list lives only in this instance's field, so it must be supplied here before the
        // fragment is shown.
        fun newInstance(transactions: List<VOAAccountTransaction>?): TransactionsFragment {
            val fragment = TransactionsFragment()
            fragment.transactions = transactions
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        GlobalApplication.appComponent.inject(this)
        return inflater.inflate(R.layout.fragment_voa_transactions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rows are added in list order, and a null list adds nothing.
        transactions?.forEach {
            addTransactionRow(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun addTransactionRow(t: VOAAccountTransaction){
        // Inflated without a parent; the row is attached to the container at the end of this
        // method.
        val transactionRow = View.inflate(activity, R.layout.key_value_horizontal, null)
        transactionRow.findViewById<TextView>(ViewIds.key_txt).text = t.description
        // The sub line is made visible here because the details fragment uses the same row layout
        // and never touches this view.
        transactionRow.findViewById<TextView>(ViewIds.sub_txt).visibility = View.VISIBLE
        transactionRow.findViewById<TextView>(ViewIds.sub_txt).text = t.date
        transactionRow.findViewById<TextView>(ViewIds.value_txt).text = t.amount.toCurrency()
        // requireView would throw before the view exists; this works because rows are only added
        // from onViewCreated.
        requireView().findViewById<LinearLayout>(ViewIds.transactions_layout).addView(transactionRow)
    }
}
