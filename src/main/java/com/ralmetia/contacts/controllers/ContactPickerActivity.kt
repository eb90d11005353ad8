/*
 * Handles a contact tap from the contact list for the screens built on it. A null contact starts a
 * share request whose type depends on the list's category. A real contact is first saved as a
 * recent contact. If the caller opted into select mode, the contact's reference is returned as the
 * activity result, but only for users with partner or servicer permission; otherwise a contact
 * bottom sheet opens. Borrowers picked by users with multi-loan access must first choose a loan
 * document folder, which is returned alongside the reference.
 */
package com.ralmetia.contacts.controllers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ralmetia.contacts.Contact
import com.ralmetia.contact.sharing.ContactsCache
import com.ralmetia.core.controllers.ActivityCallbacks
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.scanner.controllers.LoanDocFolderChooser
import com.ralmetia.sharing.ContactCategory
import com.ralmetia.sharing.ShareRequest
import com.ralmetia.sharing.ShareType
import javax.inject.Inject

abstract class ContactPickerActivity : SNBaseActivity(), ActivityCallbacks, ContactListFragment.ContactSelectListener {

    @Inject
    lateinit var contactSelectionCache: ContactsCache

    @Inject
    lateinit var loanUtils: LoanService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the default open animation with a fade in and fade out.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    /**
     * Callback for when the user selects a contact or taps the create new icon (null contact),
     * in which case a share request for the source's contact type is started
     */
    override fun onContactChosen(c: Contact?, source: ContactCategory) {
        if (c == null) {
            // Partners map to a partner share, borrowers and app users to a borrower share, and
            // any other category uses the ShareRequest defaults.
            when (source) {
                ContactCategory.PARTNERS -> ShareRequest(shareType = ShareType.PARTNER).startShare(this, userPermissions)
                ContactCategory.BORROWERS, ContactCategory.APP_USERS -> ShareRequest(shareType = ShareType.BORROWER).startShare(this, userPermissions)
                else -> ShareRequest().startShare(this, userPermissions)
            }

            // Returning here means nothing is cached and no result is set for the create-new case.
            return
        }

        // Every real selection is recorded as recent before the mode check, whether it ends in a
        // result or in the bottom sheet.
        contactSelectionCache.addRecentContact(c)

        // Select mode applies only when the launching intent sets this extra; a missing extra
        // reads as false and leads to the bottom sheet.
        if (intent.getBooleanExtra("EXTRA_SELECT_CONTACT", false)) {
            if (userPermissions.isPartnerOrServicer) {
                val resultIntent = Intent()
                // The result is set only inside the chooser callback, so the activity stays open
                // until a folder is picked.
                if (userPermissions.hasMultiLoanAccess && c is Contact.Borrower) {
                    // Loans are looked up by the borrower reference's guid and offered as the
                    // chooser's options.
                    val loanRefList = loanUtils.getUserLoans(c.reference.guid)
                    LoanDocFolderChooser.showDocPicker(
                            supportFragmentManager,
                            loanRefList,
                            userPermissions.isPartner()
                    ) { folder: LoanDocFolder ->
                        resultIntent.putExtra(
                                "loan_doc_folder_guid",
                                folder
                        )
                        resultIntent.putExtra("EXTRA_SELECTED_CONTACT_ID", c.reference)
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    }
                } else {
                    // Other contact types, or users without multi-loan access, get the reference
                    // back at once with no folder extra.
                    resultIntent.putExtra("EXTRA_SELECTED_CONTACT_ID", c.reference)
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
            }
        } else {
            // Browse mode shows the bottom sheet for the reference under the fixed fragment tag
            // "ContactBottomSheet".
            ContactBottomSheet.newInstance(c.reference)
                    .show(supportFragmentManager, "ContactBottomSheet")
        }
    }

    /**
     * Starts the partner flow
     */
    protected fun startPartnerFlow() {
        // No extras are attached, and finish is not called, so the picker stays beneath the
        // partner flow.
        startActivity(Intent(this, PartnerFlowActivity::class.java))
    }
}
