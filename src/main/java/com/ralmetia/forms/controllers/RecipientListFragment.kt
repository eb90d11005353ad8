/*
 * Lists the borrowers a form request can be sent to, each with a checkbox and, for e-consent
 * requests, a status badge, and submits the request for the checked ones. The view model loads the
 * form from the fragment arguments and holds the borrower list. The adapter reads rows from the
 * view model by position and rebinds whenever the observed borrower list changes. The adapter
 * keeps only the set of unchecked borrowers, so every borrower starts checked, and the send button
 * passes the checked rest to submitRequests, finishing the activity on success.
 */
package com.ralmetia.forms.controllers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.customform.CustomFormViewModel
import com.ralmetia.customform.CustomFormViewModel.SelectedBorrower
import com.ralmetia.customform.FormRequest
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.util.MenuDrawableHelper
import kotlinx.android.synthetic.main.custom_form_request_recipient_line.view.*
import kotlinx.android.synthetic.main.custom_form_request_sender_fragment.*

class RecipientListFragment : SNBaseFragment() {
    private val vm: CustomFormViewModel by viewModels()

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectRecipientListFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Drops views still animating out of the container before this fragment's view is added.
        container?.clearDisappearingChildren()
        return inflater.inflate(R.layout.custom_form_request_sender_fragment, container, false) as ViewGroup
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        val context = requireContext()
        val adapter = RecipientAdapter(context, vm)

        recipient_list.adapter = adapter
        recipient_list.layoutManager = LinearLayoutManager(context).also {
            it.orientation = LinearLayoutManager.VERTICAL
        }
        // Observing before loadForm below means the adapter refreshes once the borrowers arrive.
        // The observer ignores the list it receives, and the adapter reads rows straight from the
        // view model.
        vm.observeBorrowers(viewLifecycleOwner, RecipientsObserver(adapter))
        sendRequest.setOnClickListener {
            addViewModelDisposable(
                vm
                    .submitRequests(adapter.getUnselected())
                    .subscribe({
                        // Success closes the whole activity, while errors go to handleLoadError
                        // and leave the screen open.
                        activity?.finish()
                    }, this::handleLoadError))
        }

        // Checking select-all empties the unchecked set so every row shows checked; unchecking it
        // puts every borrower into that set.
        selectAll.setOnCheckedChangeListener { buttonView, isChecked ->
            adapter.selectAll(isChecked)
        }

        // Both arguments are asserted non-null, so newInstance must be given a loan id even though
        // its parameter allows null.
        vm.loadForm(arguments?.getParcelable(FORM_TYPE)!!, arguments?.getParcelable("abstract_loan_id")!!)
    }

    // Each status has a label and icon for its badge, and bind picks one from the borrower's
    // e-consent status.
    private enum class RequestStatus(@StringRes val labelRes: Int, @DrawableRes val iconRes: Int) {
        REQUESTED(R.string.request_status_sent, R.drawable.sn_icon_paper_airplane),
        ACCEPTED(R.string.request_status_accepted, R.drawable.sn_icon_check_circle),
        REJECTED(R.string.request_status_rejected, R.drawable.sn_icon_exit_circle),
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class RecipientAdapter(ctx: Context, private val vm: CustomFormViewModel) : RecyclerView.Adapter<RecipientViewHolder>() {
        private val inflater = LayoutInflater.from(ctx)
        /**
         * Holds the borrowers whose box is unchecked, and a row is drawn checked when its borrower
         * is absent here. A linked set keeps insertion order and ignores duplicates.
         */
        val selected = linkedSetOf<SelectedBorrower>()

        fun selectAll(isChecked: Boolean) {
            if (isChecked) {
                selected.clear()
            } else {
                selected.addAll(vm.getBorrowers())
            }
            notifyDataSetChanged()
        }

        /**
         * Returns the checked borrowers in the view model's order. For example, with borrowers A,
         * B and C and only B unchecked, the set is {B} and the result is [A, C]. After select-all
         * is cleared, the result is empty.
         */
        fun getUnselected(): List<SelectedBorrower> {
            return mutableListOf<SelectedBorrower>().also { list ->
                vm.getBorrowers().forEach {
                    if (it !in selected) {
                        list.add(it)
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
            // When the view model has no borrower at this position, the holder is left showing
            // whatever it was bound to before.
            vm.getBorrowerAt(position)?.let { holder.bind(it, it !in selected) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {
            // Each holder gets the form type once, plus a callback that removes its borrower from
            // the unchecked set when the box is checked and adds it back when unchecked.
            return inflater.inflate(R.layout.custom_form_request_recipient_line, parent, false)
                .let { RecipientViewHolder(it, vm.formType.type) { isChecked: Boolean, model: SelectedBorrower -> if (isChecked) selected.remove(model) else selected.add(model) } }
        }

        override fun getItemCount(): Int {
            // The row count comes from the view model, not from the set, so it follows the loaded
            // borrower list.
            return vm.borrowerCount
        }
    }

    private inner class RecipientViewHolder(v: View, private val formType: String, val onChecked: (Boolean, SelectedBorrower) -> Unit) : RecyclerView.ViewHolder(v) {

        fun bind(model: SelectedBorrower, isChecked: Boolean) {
            itemView.contact_name.text = model.borrower.fullName
            itemView.contact_email.text = model.borrower.email
            // Status badges apply only to the econsent_request form type. Matching uses the
            // lowercased status, so "Declined" maps to REJECTED and "requestedmuted" to REQUESTED,
            // while any unlisted value gives no badge.
            val state = if (formType == "econsent_request") {
                when (model.borrower.econsentStatus.lowercase()) {
                    "pending", "requested" -> RequestStatus.REQUESTED
                    "rejected", "declined" -> RequestStatus.REJECTED
                    "accepted" -> RequestStatus.ACCEPTED
                    "requestedmuted" -> RequestStatus.REQUESTED
                    else -> null
                }
            } else {
                null
            }
            val uiColor = itemView.status_label
            if (state == null) {
                // INVISIBLE rather than GONE keeps the badge's space, so rows stay the same height
                // and alignment whether or not a status is shown.
                uiColor.visibility = View.INVISIBLE
            } else {
                uiColor.visibility = View.VISIBLE
                uiColor.setText(state.labelRes)
                val drawable = MenuDrawableHelper.getDrawable(itemView.context, state.iconRes)

                uiColor.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)//this positions the drawable above the text
            }
            // The old listener is removed before isChecked is set, so a recycled holder does not
            // report this programmatic change into the unchecked set, possibly against the
            // borrower it showed before.
            itemView.checkbox.setOnCheckedChangeListener(null)
            itemView.checkbox.isChecked = isChecked
            itemView.checkbox.setOnCheckedChangeListener { _, isChecked ->
                onChecked.invoke(isChecked, model)
            }
        }
    }

    private class RecipientsObserver constructor(val adapter: RecipientAdapter) : Observer<List<SelectedBorrower>> {
        /**
         * Any change, including a null list, triggers a full rebind of every row.
         */
        override fun onChanged(borrowers: List<SelectedBorrower>?) {
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        private const val FORM_TYPE = "FORM_TYPE"

        fun newInstance(formType: FormRequest, loanId: LoanId?): RecipientListFragment {
            val args = Bundle()
            val frag = RecipientListFragment()
            args.putParcelable(FORM_TYPE, formType)
            args.putParcelable("abstract_loan_id", loanId)
            frag.arguments = args
            return frag
        }
    }
}
