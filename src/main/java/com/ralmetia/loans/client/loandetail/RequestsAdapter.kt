/*
 * Feeds a RecyclerView with a loan's to-do list, turning each FormItem into a row for a document
 * request, custom form, disclosure, divider or the trailing new-request button. getItemViewType
 * maps each item subtype to an integer type, onCreateViewHolder inflates the matching holder with
 * the click callback and permission flags it needs, and onBindViewHolder passes the item to that
 * holder's bind method. The list is held in requests and is replaced only through updateRequests,
 * which diffs old against new so the RecyclerView updates just the changed rows. Permission checks
 * run when a holder is created, not at each bind, so a recycled row keeps the flags it was built
 * with.
 */
package com.ralmetia.loans.client.loandetail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.common.nav.DiffCallback
import com.ralmetia.util.StringUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.customform.CustomFormRequest
import com.ralmetia.loans.client.model.FormItem
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.model.DocStatus
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.resources.R

/**
 * Each nullable callback receives the tapped row's data, and a null callback makes taps do
 * nothing; the footer row calls onRequestClick with null. A null loan counts as scannable in
 * canScanLoan.
 */
class RequestsAdapter(context: Context,
                      private val loan: LoanId?,
                      private val onRequestClick: ((LoanDocFolder?) -> Unit)?,
                      private val onFormClick: ((CustomFormRequest?) -> Unit)?,
                      private val onDisclosureClick: ((Assignment?) -> Unit)?
): RecyclerView.Adapter<RequestsAdapter.RequestViewHolder>() {
    init {
        // Fills the lateinit fields below during construction; every permission helper reads
        // userPermissions, so none of them may run before this call.
        GlobalApplication.appComponent.inject(this)
    }
    /**
     * Starts empty, so getItemCount is 0 and nothing is bound until the first updateRequests.
     */
    private var requests: List<FormItem> = emptyList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * These are set by the injection in init, not by the constructor.
     */
    lateinit var customStringProvider: CustomStringProvider
    lateinit var userPermissions: UserPermissions
    lateinit var serviceClients: ServiceClients

    /**
     * True only when the user has a scanner and either no loan was given or the loan's source is
     * LOAN; a loan from any other source gives false even with a scanner. DocHolder receives the
     * result as allowIfOpen.
     */
    private fun canScanLoan(): Boolean {
        return userHasScanner() && (loan == null || loan.loanSource == LoanSource.LOAN)
    }

    /**
     * DocHolder receives this as allowIfClosed, the flag that lets completed documents open.
     */
    private fun canViewMobileLoanDocs(): Boolean {
        return userPermissions.checkPermission("allowViewMobileLoanDocs")
    }

    private fun userHasScanner(): Boolean {
        return userPermissions.checkPermission("user_has_scanner")
    }

    /**
     * DocHolder receives this as alwaysClickable, which makes every document row clickable
     * whatever the other two flags say.
     */
    private fun hasFullPermissions(): Boolean {
        return userPermissions.hasMultiLoanAccess()
    }

    /**
     * The branch depends on the holder's class; NewRequestHolder needs no binding because its
     * click listener is set when it is created.
     */
    override fun onBindViewHolder(holder: RequestViewHolder, position: Int) {
        if(holder is RequestViewHolder.NewRequestHolder) {
            // no-op, this item is newRequestButton which has no data
        } else if(holder is RequestViewHolder.DocHolder) {
            // These casts are safe only because getItemViewType maps each FormItem subtype
            // to the view type that creates this holder. Changing one mapping without the other
            // throws ClassCastException here.
            holder.bindDoc(requests[position] as FormItem.DocRequest)
        } else if(holder is RequestViewHolder.FormHolder) {
            holder.bindForm(requests[position] as FormItem.FormRequest)
        } else if(holder is RequestViewHolder.DisclosureHolder) {
            holder.bindDisclosure(requests[position] as FormItem.DisclosureRequest)
        } else if(holder is RequestViewHolder.DividerHolder) {
            holder.bindDivider(requests[position] as FormItem.RequestDivider)
        }
    }

    /**
     * Document, form and disclosure rows all inflate loan_todo_line, so a recycled view may carry
     * state from another item, and each bind method resets the shared views before setting them.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RequestViewHolder {
        return when (viewType) {
            TYPE_FOOTER -> RequestViewHolder.NewRequestHolder(inflater.inflate(R.layout.loan_todo_line_new, viewGroup, false)) {
                // The footer's lambda captures the adapter's onRequestClick, so tapping the footer
                // requests a new item with no folder.
                onRequestClick?.invoke(null)
            }
            // The three permission helpers are evaluated here, once per holder, so a permission
            // change reaches only document holders created after it.
            TYPE_DOC_REQUEST -> RequestViewHolder.DocHolder(inflater.inflate(R.layout.loan_todo_line, viewGroup, false),
                    canScanLoan(), canViewMobileLoanDocs(), hasFullPermissions(), onRequestClick)
            TYPE_FORM_REQUEST -> RequestViewHolder.FormHolder(inflater.inflate(R.layout.loan_todo_line, viewGroup, false), onFormClick)
            TYPE_DISCLOSURE_REQUEST -> RequestViewHolder.DisclosureHolder(inflater.inflate(R.layout.loan_todo_line, viewGroup, false), onDisclosureClick)
            TYPE_DIVIDER -> RequestViewHolder.DividerHolder(inflater.inflate(R.layout.list_group_header, viewGroup, false))
            else -> TODO("Must implement view type: $viewType")
        }
    }

    fun updateRequests(newRequests: List<FormItem>) {
        // The diff must compare the old list before requests is reassigned. The list is replaced
        // before dispatch so that any binding triggered by the notifications reads the new items
        // and the new count.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(requests, newRequests))
        requests = newRequests
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int {
        return requests.size
    }

    override fun getItemViewType(position: Int): Int {
        // This when has no else, so adding a FormItem subtype fails to compile until it
        // gets a view type here. It also needs a branch in onCreateViewHolder.
        return when (requests[position]) {
            is FormItem.DocRequest -> TYPE_DOC_REQUEST
            is FormItem.FormRequest -> TYPE_FORM_REQUEST
            is FormItem.DisclosureRequest -> TYPE_DISCLOSURE_REQUEST
            is FormItem.RequestDivider -> TYPE_DIVIDER
            is FormItem.Footer -> TYPE_FOOTER
        }
    }

    /**
     * Each subclass binds one FormItem subtype into its inflated row through its own bind method.
     */
    sealed class RequestViewHolder(val view: View): RecyclerView.ViewHolder(view) {
        class NewRequestHolder(
                v: View,
                onClick: (() -> Unit)?): RequestViewHolder(v) {
            init {
                // The listener is set once here and is never replaced at bind time.
                itemView.setOnClickListener { onClick?.invoke() }
            }
        }

        class DividerHolder(v: View): RequestViewHolder(v) {
            fun bindDivider(divider: FormItem.RequestDivider) {
                val textView: TextView = itemView.findViewById(ViewIds.line_title)
                textView.text = divider.label
            }
        }

        class DocHolder(v: View, private val allowIfOpen: Boolean, private val allowIfClosed: Boolean,
                        private val alwaysClickable: Boolean,
                        private val onDocClick: ((LoanDocFolder?) -> Unit)?): RequestViewHolder(v) {

            fun bindDoc(docRequest: FormItem.DocRequest) {
                val folder = docRequest.loanDocFolder

                // When status_message is not blank, the subtitle is doc_status_format filled with
                // status_string and the message; otherwise it is status_string alone.
                itemView.findViewById<TextView>(ViewIds.sub_title).text = if (folder.status_message.isNotBlank()) {
                    itemView.context.getString(
                        R.string.doc_status_format,
                        folder.status_string,
                        folder.status_message
                    )
                } else {
                    folder.status_string
                }

                val todoId = ViewIds.todo_check
                val completeId = ViewIds.complete_check
                val errorId = ViewIds.error_check
                val chevronId = ViewIds.chevron

                // Rows are recycled, so all three status icons are hidden and the chevron made
                // invisible, keeping its space, before the status branch shows one icon again.
                ViewUtils.gone(itemView.findViewById(todoId))
                ViewUtils.gone(itemView.findViewById(completeId))
                ViewUtils.gone(itemView.findViewById(errorId))
                ViewUtils.invisible(itemView.findViewById(chevronId))
                itemView.findViewById<TextView>(ViewIds.todoText).text = folder.name
                // COMPLETE shows the complete icon, REJECTED the error icon, and INCOMPLETE or
                // PROCESSING the to-do icon; any other status leaves no icon visible.
                when (folder.status) {
                    DocStatus.COMPLETE -> itemView.findViewById<ImageView>(completeId).visibility = View.VISIBLE
                    DocStatus.REJECTED -> itemView.findViewById<ImageView>(errorId).visibility = View.VISIBLE
                    DocStatus.INCOMPLETE, DocStatus.PROCESSING -> itemView.findViewById<ImageView>(todoId).visibility = View.VISIBLE
                    else -> itemView.findViewById<ImageView>(errorId).visibility = View.INVISIBLE
                }
                // Completed docs need the closed-state permission, open ones the open-state permission
                if (alwaysClickable ||
                        ((folder.isMarkedCompleted || allowIfOpen) && (!folder.isMarkedCompleted || allowIfClosed))) {
                    // Example: with allowIfOpen true and allowIfClosed false, a completed folder
                    // fails the second clause and gets no chevron or listener, while an open
                    // folder passes both clauses and opens on tap.
                    ViewUtils.visible(itemView.findViewById(chevronId))
                    itemView.setOnClickListener {
                        onDocClick?.invoke(folder)
                    }
                } else {
                    // Clears a listener left by an earlier item bound to this recycled view.
                    itemView.setOnClickListener(null)
                }
            }
        }

        class FormHolder(v: View, private val onFormClick: ((CustomFormRequest?) -> Unit)?): RequestViewHolder(v) {

            fun bindForm(formRequest: FormItem.FormRequest) {
                val form = formRequest.customFormRequest
                val statusId = ViewIds.sub_title
                val coBorrowerId = ViewIds.sub_title2
                val todoId = ViewIds.todo_check
                val completeId = ViewIds.complete_check
                val errorId = ViewIds.error_check
                val chevronId = ViewIds.chevron

                // Both subtitle lines are hidden first; the branch below shows the first one again
                // in every case and the second only for a completed form with a coborrower.
                ViewUtils.gone(itemView.findViewById(statusId))
                ViewUtils.gone(itemView.findViewById(coBorrowerId))

                ViewUtils.gone(itemView.findViewById(todoId))
                ViewUtils.gone(itemView.findViewById(completeId))
                ViewUtils.gone(itemView.findViewById(errorId))
                ViewUtils.invisible(itemView.findViewById(chevronId))
                itemView.findViewById<TextView>(ViewIds.todoText).text = form.name
                // A completed form shows the resolved borrower resource text, and the coborrower's
                // text on the second line when hasCoborrower is true; an unfinished form shows its
                // status string instead.
                if (form.completed) {
                    ViewUtils.visible(itemView.findViewById(statusId))
                    itemView.findViewById<TextView>(statusId).text =
                            StringUtils.resolveViewResourceString(form.borrowerResource, itemView)
                    if (form.hasCoborrower) {
                        ViewUtils.visible(itemView.findViewById(coBorrowerId))
                        itemView.findViewById<TextView>(coBorrowerId).text =
                                StringUtils.resolveViewResourceString(form.coBorrowerResource, itemView)
                    }
                } else {
                    ViewUtils.visible(itemView.findViewById(statusId))
                    itemView.findViewById<TextView>(statusId).text = form.status
                }
                // Cleared up front because only two of the branches below set a new listener.
                itemView.setOnClickListener(null)
                // Fully accepted forms get the complete icon and open only when completedLoanDoc
                // exists. Completed forms that are not fully accepted get the error icon and no
                // listener. Unfinished forms get the to-do icon and always open on tap, but they
                // show the chevron only when allowChanges is true.
                if (form.isFullyAccepted) {
                    itemView.findViewById<ImageView>(completeId).visibility = View.VISIBLE
                    if (form.completedLoanDoc != null) {
                        ViewUtils.visible(itemView.findViewById(chevronId))
                        itemView.setOnClickListener {
                            onFormClick?.invoke(form)
                        }
                    }
                } else if (form.completed) {
                    itemView.findViewById<ImageView>(errorId).visibility = View.VISIBLE
                } else {
                    if (form.allowChanges) {
                        ViewUtils.visible(itemView.findViewById(chevronId))
                    }
                    itemView.findViewById<ImageView>(todoId).visibility = View.VISIBLE
                    itemView.setOnClickListener {
                        onFormClick?.invoke(form)
                    }
                }
            }
        }

        class DisclosureHolder(
                v: View,
                private val onDisclosureClick: ((Assignment?) -> Unit)?): RequestViewHolder(v) {

            fun bindDisclosure(request: FormItem.DisclosureRequest) {
                val assignment = request.assignment
                val statusId = ViewIds.sub_title
                val typeId = ViewIds.sub_title2
                val todoId = ViewIds.todo_check
                val completeId = ViewIds.complete_check
                val errorId = ViewIds.error_check
                val chevronId = ViewIds.chevron
                // Resets the subtitle and every icon before this item's values are applied, since
                // the view may have held a document or form row.
                ViewUtils.gone(itemView.findViewById(statusId))
                ViewUtils.gone(itemView.findViewById(todoId))
                ViewUtils.gone(itemView.findViewById(completeId))
                ViewUtils.gone(itemView.findViewById(errorId))
                ViewUtils.invisible(itemView.findViewById(chevronId))
                itemView.findViewById<TextView>(ViewIds.todoText).text = assignment.label
                // A disclosure opens only when it has at least one action option. With none, no
                // chevron is shown and the row keeps no listener.
                itemView.setOnClickListener(null)
                if(assignment.actionOptions.isNotEmpty()) {
                    ViewUtils.visible(itemView.findViewById(chevronId))
                    itemView.setOnClickListener {
                        onDisclosureClick?.invoke(assignment)
                    }
                }
                // The sub label fills the first subtitle line only when StringUtils.isMeaningful
                // accepts it, otherwise that line is hidden; the type label is handled the same
                // way on the second line.
                if (StringUtils.isMeaningful(assignment.subLabel)) {
                    itemView.findViewById<TextView>(statusId).text = assignment.subLabel
                    ViewUtils.visible(itemView.findViewById(statusId))
                } else {
                    ViewUtils.gone(itemView.findViewById(statusId))
                }
                if (StringUtils.isMeaningful(assignment.typeLabel)) {
                    itemView.findViewById<TextView>(typeId).text = assignment.typeLabel
                    ViewUtils.visible(itemView.findViewById(typeId))
                } else {
                    ViewUtils.gone(itemView.findViewById(typeId))
                }

                // Disclosures show only the complete or the to-do icon, never the error icon.
                if (assignment.isCompleted()) {
                    itemView.findViewById<ImageView>(completeId).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(todoId).visibility = View.VISIBLE
                }
            }
        }
    }

    companion object {
        /**
         * The values only need to be distinct, because getItemViewType and onCreateViewHolder both
         * match on these constants and not on list order.
         */
        private const val TYPE_DOC_REQUEST: Int = 2
        private const val TYPE_FORM_REQUEST: Int = 3
        private const val TYPE_DISCLOSURE_REQUEST: Int = 4
        private const val TYPE_FOOTER: Int = 1
        private const val TYPE_DIVIDER: Int = 5
    }
}
