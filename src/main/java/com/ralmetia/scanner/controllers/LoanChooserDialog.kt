/*
 * Lets the user pick one loan or loan application and returns the choice through a callback map
 * keyed by loan source. The companion show stores the callback and then adds the fragment.
 * onCreate may finish at once: when a permission check fails, when the activity-scoped request
 * view model already holds a loan, or when the loaded list has zero or one item. Otherwise it
 * fills the adapter, and a row tap finishes through the same completion methods. Each completion
 * dismisses the dialog and then invokes the callback.
 */
package com.ralmetia.scanner.controllers

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.core.controllers.SNBaseDialogFragment
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.loandetail.MultiLoanAppViewModel
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanRequestViewModel
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.model.LocalLoan
import com.ralmetia.util.CurrencyUtils
import com.ralmetia.common.util.observeChanges
import com.ralmetia.common.util.styleListItem

class LoanChooserDialog : SNBaseDialogFragment() {
    lateinit var userPermissions: UserPermissions
    /**
     * Assigned only in show, before the transaction commits; every completion path reads it, so it
     * must be set before onCreate runs.
     */
    private lateinit var onComplete: (Map<LoanSource, LoanId?>) -> Unit
    private val loanViewModel by activityViewModels<LoanRequestViewModel>()
    private val loanListViewModel by activityViewModels<MultiLoanAppViewModel>()
    /**
     * Starts empty; rows appear only after replaceLoans, which runs when the observed list holds
     * two or more entries.
     */
    private val adapter = LoanAdapter(ArrayList())

    private fun completeWithLoan(loan: AbstractLoan) {
        dismiss()
        when (loan) {
            is LoanApp -> {
                // A loan application yields two entries: LOAN mapped to its linked loan id and
                // LOAN_APP mapped to its own info.
                onComplete.invoke(mapOf(LoanSource.LOAN to loan.linkedLoanId, LoanSource.LOAN_APP to loan.loanInfo))
            }
            else -> {
                // Any other loan yields a single entry keyed by its own loanType.
                onComplete.invoke(mapOf(loan.loanType to loan.loanInfo))
            }
        }
    }

    private fun completeWithId(id: LoanId?) {
        dismiss()
        if (id != null) {
            onComplete.invoke(mapOf(id.loanSource to id))
        } else {
            // Even with no id the callback gets a one-entry map, LOAN mapped to null, never an
            // empty map.
            onComplete.invoke(mapOf(LoanSource.LOAN to null))
        }
    }

    override fun inject(component: ScreenInjector) = component.injectLoanChooserDialog(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only show the chooser when the user can work with several loans
        if (!userPermissions.hasMultiLoanAccess() || !userPermissions.isAppUser()) {
            completeWithId(null)
            return
        }
        // A loan already chosen on the shared request view model skips the list and is passed
        // straight back.
        val loan = loanViewModel.loanRequest
        if (loan != null) {
            completeWithId(loan)
            return
        }
        loanListViewModel.refreshLoansAndLoanApps(true)
        // Each emission is handled again: an empty list finishes with no loan, a one-item list
        // picks that item without asking, and, for example, three items become three rows.
        loanListViewModel.loanAppsList.observeChanges(this) { list ->
            when (list.size) {
                0 -> {
                    completeWithId(null)
                }
                1 -> {
                    completeWithLoan(list.single())
                }
                else -> {
                    adapter.replaceLoans(list)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        inject(GlobalApplication.appComponent)
        // The list is built in code with no layout file and fills the dialog's content area.
        val rv = RecyclerView(requireContext())
        rv.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.choose_a_loan)
            .setView(rv)
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class LoanAdapter(private val dataset: MutableList<AbstractLoan>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val loan = dataset[i]
            val textView = holder.itemView.findViewById<TextView>(android.R.id.text1)
            when (loan) {
                is LocalLoan -> {
                    // The "unknown" text is shown when the property is null or its address is
                    // empty.
                    val address = if (loan.loanProperty?.fullAddress.isNullOrEmpty()) {
                        getString(R.string.unknown)
                    } else {
                        loan.loanProperty?.fullAddress ?: getString(R.string.unknown)
                    }
                    textView.text = getString(
                        R.string.doc_status_format,
                        CurrencyUtils.formatAmount((loan.loanAmount ?: "0.0").toDouble(), true),
                        address
                    )
                }
                is LoanApp -> {
                    textView.text = getString(
                        R.string.loan_app_title_alt, loan.displayTitle, loan.displaySubtitle
                    )
                }
                else -> {
                }
            }
            // The listener is set again on every bind, so a recycled row always completes with the
            // loan bound to it now.
            textView.setOnClickListener {
                completeWithLoan(loan)
            }
            textView.styleListItem()
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
            // simple_list_item_1 holds a single TextView with id text1, which onBindViewHolder
            // looks up.
            val view = layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        fun replaceLoans(newLoans: List<AbstractLoan>) {
            dataset.clear()
            dataset.addAll(newLoans)
            // Replaces the whole list, so every row is redrawn.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = dataset.size
    }

    companion object {
        fun show(manager: FragmentManager, onComplete: (Map<LoanSource, LoanId?>) -> Unit) {
            LoanChooserDialog().apply {
                this.onComplete = onComplete
                // commitAllowingStateLoss lets show run after the activity has saved its state,
                // but the added fragment can then be lost if that state is restored.
                manager.beginTransaction()
                    .add(this, "MultiLoanChooser")
                    .commitAllowingStateLoss()
            }
        }
    }
}
