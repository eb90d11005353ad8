/*
 * Shows a loan's borrower pairs in a bare RecyclerView sheet. newInstance stores the loan id in
 * the arguments. onViewCreated reads it back, observes the view model's loan results and only then
 * asks it to load the loan. Each loaded loan builds a new BorrowerAdapter, whose clicks pass the
 * loan id and the tapped position on to the contact sheet.
 */
package com.ralmetia.loans.client.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.contacts.controllers.ContactBottomSheet
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.adapters.BorrowerAdapter
import com.ralmetia.loans.client.model.LoanId

/**
 * Lists every borrower pair of a loan. Tapping a borrower or co-borrower opens that person's
 * contact sheet for the tapped pair and closes this one.
 */
class AdditionalBorrowerSheet : SNBottomSheet() {

    companion object {
        fun newInstance(loanId: LoanId): AdditionalBorrowerSheet = AdditionalBorrowerSheet().apply {
            // This key must match the one onViewCreated reads. A sheet made without newInstance
            // has no id and dismisses itself.
            arguments = Bundle().apply { putParcelable("abstract_loan_id", loanId) }
        }
    }

    private val viewModel: LoanDetailViewModel by viewModels()

    override fun injectComponent(appComponent: ScreenInjector) {
        appComponent.injectAdditionalBorrowerSheet(this)
    }

    /**
     * The root view is the list itself, which lets onViewCreated cast it to RecyclerView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A sheet created without a loan id closes itself, as LoanBottomSheet does.
        val loanId = arguments?.getParcelable<LoanId>("abstract_loan_id") ?: return dismiss()
        // Tied to the view's lifecycle, so updates stop once the view is destroyed. Every emission
        // replaces the list's adapter.
        viewModel.loanResults.observe(viewLifecycleOwner) { loan ->
            if (loan == null) {
                dismiss()
                return@observe
            }
            val adapter = BorrowerAdapter(requireContext(), loan, object : BorrowerAdapter.BorrowerClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The tapped view's id picks the person in the pair. The co-borrower view
                    // gives true, and any other view means the borrower.
                    val coBorrower = view.id == ViewIds.BORROWER_PAIR_COBORROWER
                    ContactBottomSheet.newInstance(loanId, coBorrower, position)
                        .show(requireActivity().supportFragmentManager, "ContactBottomSheet")
                    dismiss()
                }
            })
            adapter.setBorrowerPairs(loan.borrowerPairs)
            (view as RecyclerView).adapter = adapter
        }
        // Loading starts once the observer is set up, and the result arrives through loanResults.
        viewModel.loadLoan(loanId)
    }
}
