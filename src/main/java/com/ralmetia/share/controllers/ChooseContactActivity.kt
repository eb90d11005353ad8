/*
 * Lets the user pick a contact to share with. Once a profile is selected it wires the search box,
 * the back and clear buttons and the category tabs, and sends debounced search text to the
 * ContactsViewModel. When a ContactListFragment reports a choice, applyContactSelection copies the
 * name, email and phone into the ShareRequest. Where several emails or phones exist and none is
 * set yet, it opens a single-choice dialog. The dialog writes the picked value and calls
 * applyContactSelection again, so the filled field is skipped on the next pass. When nothing is
 * left to choose, the share starts and the activity finishes.
 */
package com.ralmetia.share.controllers

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding3.widget.textChanges
import com.ralmetia.ViewIds
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.controllers.ContactListFragment
import com.ralmetia.contacts.controllers.ContactsViewModel
import com.ralmetia.contacts.controllers.SourceTabsAdapter
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.sharing.ContactCategory
import com.ralmetia.sharing.SelectedProfile
import com.ralmetia.sharing.ShareRequest
import com.ralmetia.sharing.ShareType
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Choose a borrower, partner or other (phone) contact to share with
 */
class ChooseContactActivity : ShareFlowBaseActivity(), ContactListFragment.ContactSelectListener {

    /**
     * Activity-scoped view model that receives every debounced search query from the second text
     * stream below.
     */
    private val viewModel: ContactsViewModel by viewModels()

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectChooseContactActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_choose_contact_activity)
    }

    /**
     * All view wiring and both search subscriptions are set up in this callback rather than in
     * onCreate, so each call adds another pair of subscriptions.
     */
    override fun onProfileSelected(selectedProfile: SelectedProfile) {
        findViewById<ImageView>(ViewIds.back_icon).setOnClickListener {
            hideKeyboard()
            finish()
        }

        findViewById<EditText>(ViewIds.search_text_view).setOnFocusChangeListener { view, hasFocus ->
            (view as EditText).isCursorVisible = hasFocus
        }
        findViewById<ImageButton>(ViewIds.clear_icon).setOnClickListener {
            findViewById<EditText>(ViewIds.search_text_view).setText("")
        }

        // Branch order matters: borrower access is checked before partner access, so a user with
        // both gets borrower tabs. Partner access picks the tabs by share type, and a null type
        // falls back to borrowers. Contacts access and no access both give only phone contacts.
        val options = when {
            userPermissions.hasBorrowerAccess() -> listOf(
                ContactCategory.BORROWERS,
                ContactCategory.PHONE_CONTACTS
            )
            userPermissions.hasPartnerAccess() -> when (shareRequest.shareType) {
                ShareType.PARTNER -> listOf(
                    ContactCategory.PARTNERS,
                    ContactCategory.PHONE_CONTACTS
                )
                ShareType.BORROWER -> listOf(
                    ContactCategory.BORROWERS,
                    ContactCategory.PHONE_CONTACTS
                )
                null -> listOf(ContactCategory.BORROWERS, ContactCategory.PHONE_CONTACTS)
            }
            userPermissions.hasContactsAccess() -> {
                listOf(
                    ContactCategory.PHONE_CONTACTS
                )
            }
            else -> listOf(
                ContactCategory.PHONE_CONTACTS
            )
        }

        findViewById<ViewPager>(ViewIds.results_pager).adapter = SourceTabsAdapter(this, options)
        findViewById<TabLayout>(ViewIds.results_tabs).setupWithViewPager(findViewById<ViewPager>(ViewIds.results_pager))

        // Reduces the text to blank or not blank, and distinctUntilChanged touches the clear icon
        // only when that state flips. For example, "ab" followed by "" emits false, then true.
        // RxJava's debounce emits on a background scheduler, hence observeOn main before changing
        // the view.
        addDisposable(
            findViewById<EditText>(ViewIds.search_text_view)
                .textChanges()
                .debounce(100L, TimeUnit.MILLISECONDS)
                .map { query -> query.isBlank() }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    findViewById<ImageButton>(ViewIds.clear_icon).visibility = if (it) View.GONE else View.VISIBLE
                }
        )

        // textChanges emits the current text on subscribe, so an initial empty search reaches the
        // view model. There is no observeOn here, so search runs on the debounce scheduler's
        // thread.
        addDisposable(
            findViewById<EditText>(ViewIds.search_text_view)
                .textChanges()
                .debounce(100L, TimeUnit.MILLISECONDS)
                .map { query -> query.toString() }
                .subscribe {
                    viewModel.search(it)
                }
        )

        findViewById<EditText>(ViewIds.search_text_view).requestFocus()
        toggleKeyboard()
    }

    /**
     * The source category is ignored; handling depends only on the contact's own type.
     */
    override fun onContactChosen(contact: Contact?, source: ContactCategory) {
        applyContactSelection(contact, shareRequest)
    }

    private fun applyContactSelection(contact: Contact?, shareRequest: ShareRequest) {
        when (contact) {
            // A null contact means a new recipient with nothing prefilled.
            null -> { shareRequest.createNew = true }
            else -> {
                shareRequest.firstName = contact.firstName
                shareRequest.lastName = contact.lastName
                if (contact is com.ralmetia.contacts.PhoneUser) {
                    // Fills the email only when it is blank. With emails [a, b] a dialog opens and
                    // this call returns. The dialog sets the email and re-enters, and the next
                    // pass skips straight to the phone. With no emails the email becomes "".
                    if (shareRequest.email.isBlank()) {
                        when {
                            contact.emails.size > 1 -> {
                                chooseEmailDialog(contact, contact.emails.toTypedArray(), shareRequest)
                                return
                            }
                            else -> {
                                shareRequest.email = contact.emails.firstOrNull() ?: ""
                            }
                        }
                    }
                    if (shareRequest.phone.isBlank()) {
                        when {
                            contact.phones.size > 1 -> {
                                choosePhoneDialog(contact, contact.phones.toTypedArray(), shareRequest)
                                return
                            }
                            else -> {
                                shareRequest.phone = contact.phones.firstOrNull() ?: ""
                            }
                        }
                    }
                    // Phone contacts always start a new recipient.
                    shareRequest.createNew = true
                    logUtils.logEvent("SHARE_select_phone_contact")
                } else {
                    shareRequest.email = contact.email
                    val phoneNumbers = contact.phoneNumbers
                    // The contact's own phone wins. Only when it is blank is an existing request
                    // phone kept, and then only if it is one of the contact's numbers. For
                    // example, phone "" with request "555" in [555, 777] keeps 555.
                    shareRequest.phone = if (contact.phone.isBlank() && shareRequest.phone in phoneNumbers) shareRequest.phone else contact.phone
                    // The dialog opens only when no phone is set and there are several numbers.
                    // With exactly one number, that number replaces whatever was set on the line
                    // above.
                    if (shareRequest.phone.isBlank() && phoneNumbers.size > 1) {
                        choosePhoneDialog(contact, phoneNumbers.toTypedArray(), shareRequest)
                        return
                    } else if (phoneNumbers.size == 1) {
                        shareRequest.phone = phoneNumbers.first()
                    }
                    if (shareRequest.shareType == ShareType.PARTNER && contact.reference.contactType == ContactType.PARTNER) {
                        shareRequest.partner = contact.reference
                    }
                    logUtils.logEvent("SHARE_select_app_contact")
                }
                // Any contact whose reference is a partner sets the request's partner, whatever
                // the share type.
                if (contact.reference.contactType == ContactType.PARTNER) {
                    shareRequest.partner = contact.reference
                }
            }
        }
        // Runs only after every field is settled, because each dialog path returns early and
        // re-enters this method.
        shareRequest.startShare(this, userPermissions)
        finish()
    }

    private fun chooseEmailDialog(contact: Contact, items: Array<String>, shareRequest: ShareRequest) {
        AlertDialog.Builder(this)
            .setTitle(R.string.share_choose_email)
            .setSingleChoiceItems(items, 0, null)
            .setPositiveButton(R.string.basic_ok) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // Index 0 is preselected, so pressing OK without touching the list takes the first
                // email. The dialog has no other button, so dismissing it stops the flow without
                // starting the share.
                val selected = (dialogInterface as AlertDialog).listView.checkedItemPosition
                shareRequest.email = items[selected]
                applyContactSelection(contact, shareRequest)
            }
            .show()
    }

    private fun choosePhoneDialog(contact: Contact, phoneNumbers: Array<String>, shareRequest: ShareRequest) {
        AlertDialog.Builder(this)
            .setTitle(R.string.share_choose_phone)
            .setSingleChoiceItems(phoneNumbers, 0, null)
            .setPositiveButton(R.string.basic_ok) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // Same as the email dialog: the first number is the default, and dismissing
                // without OK leaves the share unstarted.
                val selected = (dialogInterface as AlertDialog).listView.checkedItemPosition
                shareRequest.phone = phoneNumbers[selected]
                applyContactSelection(contact, shareRequest)
            }
            .show()
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground, including after finish.
        hideKeyboard()
    }
}
