package com.ralmetia.contacts.controllers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralmetia.GlobalApplication
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.contact.sharing.ContactSharer
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.data.LoanRepository2
import com.ralmetia.loans.client.dialogs.SendMessageDialog
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.util.resolveResourceString
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Bottom sheet with one contact's card: name and title, call / text / email, the contact's loans
 * and loan applications, and for a borrower looking at a loan officer, "make default". Opened by
 * contact reference, or for the borrower (or co-borrower) of a loan's borrower pair.
 */
class ContactBottomSheet : BottomSheetDialogFragment() {

    lateinit var app: GlobalApplication
    lateinit var contactUtils: ContactSharer
    lateinit var contactsRepository: ContactRepository2
    lateinit var loansRepository: LoanRepository2
    lateinit var logUtils: AnalyticsTracker
    lateinit var profileProvider: ProfileLoader
    lateinit var userPermissions: UserPermissions

    private val disposables = CompositeDisposable()

    companion object Factory {
        private const val CONTACT_ID = "CONTACT_ID"
        private const val LOAN_ID = "LOAN_ID"
        private const val CO_BORROWER = "CO_BORROWER"
        private const val POSITION = "POSITION"

        fun newInstance(contactID: ContactReference): ContactBottomSheet =
            ContactBottomSheet().apply { arguments = Bundle().apply { putParcelable(CONTACT_ID, contactID) } }

        /** The borrower, or co-borrower, of the loan's borrower pair at position. */
        fun newInstance(loanId: LoanId, coBorrower: Boolean, position: Int): ContactBottomSheet =
            ContactBottomSheet().apply {
                arguments = Bundle().apply {
                    putParcelable(LOAN_ID, loanId)
                    putBoolean(CO_BORROWER, coBorrower)
                    putInt(POSITION, position)
                }
            }

        fun newContactInstance(contactID: ContactReference) = newInstance(contactID)
        fun forReference(contactID: ContactReference) = newInstance(contactID)
        fun newInstanceForContact(contactID: ContactReference) = newInstance(contactID)
        fun create(contactID: ContactReference) = newInstance(contactID)
        fun createWithLink(contactID: ContactReference) = newInstance(contactID)

        /** The sheet for a contact already at hand, looked up again by its reference. */
        fun newInstance(contact: Contact) = newInstance(contact.reference)
        fun forContact(contact: Contact) = newInstance(contact.reference)
        fun createWithContact(contact: Contact) = newInstance(contact.reference)

        val factory: Factory get() = this
        val sheetFactory: Factory get() = this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        GlobalApplication.appComponent.injectContactBottomSheet(this)
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.contact_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        val contactID = args.getParcelable<ContactReference>(CONTACT_ID)
        val loanId = args.getParcelable<LoanId>(LOAN_ID)
        // A message goes to the contact (a pair's person's own, once loaded), else about the loan to its team (SendMessageDialog reads "contact_id" or "loan_id").
        var messageTo = contactID
        view.findViewById<TextView>(R.id.send_message_action).setOnClickListener {
            val dialog = messageTo?.let { SendMessageDialog.newInstanceForContact(it) } ?: SendMessageDialog.newInstance(loanId = loanId)
            dialog.show(requireActivity().supportFragmentManager, "SendMessageDialog")
            dismiss()
        }
        if (contactID != null) {
            // As the contact kind (getContact's ContactInfo cast fails for every stored contact).
            addDisposable(contactsRepository.getContact<Contact>(contactID, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bindContact(view, it) }, { logUtils.logError(it) }))
        } else if (loanId != null) {
            addDisposable(loansRepository.fetchLoan(loanId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loan ->
                    val pair = (loan as? Loan3)?.borrowerPairs?.getOrNull(args.getInt(POSITION))
                    val borrower = if (args.getBoolean(CO_BORROWER)) pair?.coBorrower else pair?.borrower
                    borrower?.let {
                        messageTo = it.appUser?.reference
                        bindCard(view, it.fullName.ifEmpty { getString(if (args.getBoolean(CO_BORROWER)) R.string.loan_bottom_sheet_default_coborrower_name
                            else R.string.loan_bottom_sheet_default_borrower_name) }, "", it.phone, it.email)
                    }
                }, { logUtils.logError(it) }))
        }
    }

    private fun bindContact(view: View, contact: Contact) {
        bindCard(view, contact.displayName, resolveResourceString(contact.title, view.context),
            contact.phoneNumbers.firstOrNull() ?: contact.phone, contact.email)

        // The contact's loans and loan applications open their own sheets. An application is named by its place, as the
        // loans list names one that has no title.
        val loansLayout = view.findViewById<LinearLayout>(R.id.contact_loans_layout)
        contact.loans.forEach { loan ->
            loansLayout.addView(row(view.context, loan.displayName, ActivityClickListener(loan.id, this)))
        }
        contact.loanApps.forEach { app ->
            loansLayout.addView(row(view.context, getString(R.string.loan_app_title, app.createdAtIndex), ConfirmDialogClickListener(app, this)))
        }

        // A borrower may make a loan officer their default one.
        if (userPermissions.isAppUser() && contact.reference.contactType == ContactType.SERVICER) {
            val layout = view.findViewById<LinearLayout>(R.id.set_default_layout)
            layout.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.set_default_action).setOnClickListener(
                SetDefaultClickListener(this, view.findViewById<ProgressBar>(R.id.set_default_progress), contact, layout))
        }
    }

    private fun bindCard(view: View, name: String, title: String, phone: String, email: String) {
        view.findViewById<TextView>(R.id.line_title).text = name
        view.findViewById<TextView>(R.id.line_subtitle).apply {
            text = title
            visibility = if (title.isBlank()) View.GONE else View.VISIBLE
        }
        action(view.findViewById(R.id.call_cell_action), phone) { Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it")) }
        action(view.findViewById(R.id.send_cell_text_action), phone) { Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$it")) }
        action(view.findViewById(R.id.email_action), email) { Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$it")) }
    }

    // An action with nothing to act on is hidden.
    private fun action(view: TextView, value: String, intent: (String) -> Intent) {
        view.visibility = if (value.isBlank()) View.GONE else View.VISIBLE
        view.setOnClickListener {
            try {
                startActivity(intent(value))
            } catch (ex: ActivityNotFoundException) {
                // No app can handle the intent; the tap does nothing.
            }
        }
    }

    private fun row(context: Context, text: String, listener: View.OnClickListener) =
        TextView(context).apply {
            this.text = text
            setOnClickListener(listener)
        }

    /** The default loan officer changed: the current profile is reloaded from the server. */
    fun updateDefaultContact(contactID: ContactReference) {
        addDisposable(profileProvider.loadCurrentProfile(true).subscribe({ }, { logUtils.logError(it) }))
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
