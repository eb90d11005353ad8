/*
 * Lets the user name a scanned document, pick a recipient (their own inbox or a contact, and
 * optionally a loan folder) and upload it while progress is shown. The DocData comes from saved
 * state or intent extras in onResume. loadDocData may replace it with the stored row, and init
 * then binds it to the views and wires the send button and recipient spinner. Each recipient
 * change upserts docData to docsDatabase. Sending passes a time-based key to both progressStream
 * and transporter, and every exit returns docData in the result intent. RecipientAdapter puts two
 * fixed rows ahead of the contacts, so positions and contact indexes differ by ITEM_OFFSET.
 */
package com.ralmetia.scanner.controllers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.dispatch.ProgressStream
import com.ralmetia.util.StringUtils
import com.ralmetia.util.isConnected
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.contact.sharing.ContactsActivityTarget
import com.ralmetia.contact.sharing.ContactsCache
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.util.AssignmentService
import com.ralmetia.loans.client.util.EncryptedImageStore
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.scan.DocData
import com.ralmetia.scan.ScanPage
import com.ralmetia.scanner.utils.DocumentUploader
import com.ralmetia.scanner.utils.SavedDocsRepository
import com.ralmetia.scanner.utils.ScannerUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.doc_send.*

class DocSendActivity : SNBaseActivity() {

    companion object {
        // Number of fixed rows (inbox, contacts) before the contact rows in the recipient spinner
        val ITEM_OFFSET = 2

        /**
         * Request code for the contact picker; onActivityResult only handles results carrying this
         * code together with RESULT_OK.
         */
        private val REQUEST_PICK_CONTACT = 1

        val EXTERNAL_DOC_TAG = "external_pdf"
    }

    @Inject
    lateinit var authUtils: SessionStorage

    @Inject
    lateinit var scannerUtils: ScannerUtils

    @Inject
    lateinit var loanUtils: LoanService

    @Inject
    lateinit var transporter: DocumentUploader

    @Inject
    lateinit var docsDatabase: SavedDocsRepository

    @Inject
    lateinit var contactsRepository: ContactRepository2

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var contactSelectionCache: ContactsCache

    @Inject
    lateinit var cRes: CustomStringProvider

    @Inject
    lateinit var progressStream: ProgressStream

    @Inject
    lateinit var contactSource: ProfileLoader

    // Current document state, read by every upsert and by buildResultIntent. init, softUIUpdate,
    // onRestoreInstanceState and the folder-picker callback replace it.
    private lateinit var docData: DocData
    // Created in onCreate, before onResume can reach init, so the spinner always has an adapter to
    // attach.
    private lateinit var spinnerAdapter: RecipientAdapter

    @Inject
    lateinit var assignmentService: AssignmentService

    @Inject
    lateinit var encryptedImageStore: EncryptedImageStore

    @Inject
    lateinit var contactsResolver: ContactsActivityTarget

    // Binds a DocData to the screen and replaces the send button and spinner listeners. It runs
    // after every onResume load and after each contact-picker result, so everything it sets is
    // reapplied each time.
    private fun init(data: DocData) {
        docData = data

        // The name is prefilled with the document type, or with the other name for type "Other".
        // It stays empty for type "Other" when no other name is given.
        if (docData.docType() != "Other" || (docData.otherName()?.isNotBlank() ?: false))
            docNameTextView.setText(if (docData.docType() == "Other") docData.otherName() else docData.docType())

        // The name field stays editable only while savedName is null or blank. For example, a
        // savedName of "Pay stub" locks the field.
        docNameTextView.isEnabled = docData.savedName() == null || docData.savedName()?.isBlank() ?: true

        progressView.visibility = View.GONE
        successView.visibility = View.GONE
        error_message_call.text = cRes.getCustomString("support_phone")

        errorContainer.visibility = View.GONE
        sendBtn.visibility = View.VISIBLE
        sendBtn.setOnClickListener {
            errorContainer.visibility = View.GONE
            // Checks run in order: empty name, then connectivity, then the dot count. Only the
            // last one marks the field itself with an error.
            if (docNameTextView.text.toString().isEmpty()) {
                Toast.makeText(
                    this@DocSendActivity,
                    getString(R.string.must_enter_doc_name),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (!this@DocSendActivity.isConnected) {
                Toast.makeText(
                    this@DocSendActivity,
                    getString(R.string.connection_not_stable),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // More than one '.' is rejected. "stub.pdf" passes, while "a.b.pdf" has two dots
                // and is refused before any upload state changes.
                if (docNameTextView.text.toString().count { it == '.' } > 1) {
                    docNameTextView.error = getString(R.string.doc_send_error)
                    docNameTextView.requestFocus()
                    return@setOnClickListener
                }

                // Slashes become underscores before the name is stored, so "W2/Q1" is sent as
                // "W2_Q1".
                docNameTextView.setText(docNameTextView.text.toString().replace("/", "_"))

                // Locks the name field and swaps the send button for the progress view while the
                // upload runs.
                docNameTextView.isEnabled = false
                sendBtn.visibility = View.GONE
                progressView.visibility = View.VISIBLE
                progressBar.isIndeterminate = true
                docData.setName(docNameTextView.text.toString())
                // The recipient is read from the spinner at send time. The two fixed rows are
                // Strings, not Contacts, so choosing either clears the recipient.
                val selectedItem = recipientSpinner.selectedItem
                if (selectedItem is Contact)
                    docData.setRecipient(selectedItem)
                else
                    docData.setRecipient(null)
                // A millisecond timestamp keys this upload. The same key goes to
                // progressStream.observe and transporter.upload so that progress events match this
                // transfer.
                val guid = System.currentTimeMillis().toString()
                addDisposable(progressStream.observe(guid).subscribe({
                    progressBar.isIndeterminate = false
                    // Progress is capped at 99, so a reported 100 shows as 99 until the success
                    // callback swaps in the success view.
                    progressBar.progress = if (it.getPercent() >= 100) 99 else it.getPercent()
                }))
                val disposable = transporter.upload(guid, docData)
                // On success, actionButton is relabelled OK and its cancel listener from onCreate
                // is replaced, so it now finishes with RESULT_OK.
                addDisposable(disposable.subscribe({

                    val bundle = Bundle()
                    bundle.putBoolean("is_external_doc", docData.isExternalDoc())
                    bundle.putLong("time_to_sent", docData.timeToSent())
                    logUtils.logEventWithParams("SCAN_doc_sent", bundle)

                    sendBtn.visibility = View.GONE
                    progressView.visibility = View.GONE
                    successView.visibility = View.VISIBLE
                    actionButton.setText(R.string.basic_ok)
                    actionButton.setOnClickListener {
                        // Result first, then the two local broadcasts, then finish; listeners of
                        // "sn_doc_sent" and "REFRESH_LOAN_DOCS" are told before the screen closes.
                        setResult(Activity.RESULT_OK, buildResultIntent())
                        broadcastDocSent()
                        sendLocalBroadcast("REFRESH_LOAN_DOCS")
                        finish()
                    }

                    //Send log event
                    val eventName = PrefKey.CURRENT_DOC_UPLOAD_EVENT
                    // A pending event name, if one is stored, is logged with the suffix "_sent"
                    // and then cleared, so it is reported once per stored value.
                    val currentEventName = prefs.getStringOrDefault(eventName)
                    if (currentEventName != null) {
                        logUtils.logEvent(currentEventName + "_sent")
                        prefs.putOrClearString(eventName, null)
                    }

                    // Sets FORCE_DOCUMENT_REFRESH after each successful send.
                    prefs.setFlag(FlagSetting.FORCE_DOCUMENT_REFRESH, true)

                }, {
                    // On failure the progress view hides and the send button returns next to the
                    // error container, which shows the support phone set earlier.
                    logUtils.logEvent("SCAN_doc_send_error")
                    progressView.visibility = View.GONE
                    sendBtn.visibility = View.VISIBLE
                    errorContainer.visibility = View.VISIBLE
                    it.printStackTrace()
                    logUtils.logError(it)
                }))
            }
        }

        // When hidden, the spinner gets no adapter or listener here and refreshContacts is not
        // called.
        if (userPermissions.hideDocLoanContainer()) {
            docLoanContainer.visibility = View.GONE
        } else {
            docLoanContainer.visibility = View.VISIBLE
            recipientSpinner.adapter = spinnerAdapter
            recipientSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                @SuppressLint("CheckResult")
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Copies the typed name into docData first, so the upsert below does not
                    // overwrite it with an older name.
                    docData.setName(docNameTextView.text.toString())

                    val item = spinnerAdapter.getItem(position)
                    if (item is Contact) {
                        // The folder chooser appears only when the picked contact differs from the
                        // stored reference and docData has neither a folder guid nor a loan app
                        // guid.
                        if (userPermissions.canPickLoanFolder()) {
                            val existingContact = docData.contactReference()
                            //Check if pdf has been assigned to another contact/loan
                            if (existingContact != item.reference() && docData.folderGuid() == null && docData.loanAppGuid() == null) {

                        // Offers the contact's loans. On a choice it sets the folder, takes the
                        // folder name if it is non-blank, sets the recipient, upserts, and
                        // refreshes the name field from the saved copy.
                        LoanDocFolderChooser.showDocPicker(
                            supportFragmentManager,
                            loanUtils.getUserLoans(item.reference().guid),
                            userPermissions.loanFolderPickerOption()
                        ) {
                                    docData.setFolderGuid(it.guid)
                                    if (it.name.isNotBlank()) docData.setName(it.name)
                                    docData.setRecipient(item)
                                    addDisposable(
                                        docsDatabase.upsert(docData)
                                            .subscribe({
                                                softUIUpdate(it)
                                            }, {
                                                it.printStackTrace()
                                            })
                                    )
                                }
                                // Skips the plain upsert below. In this branch the recipient is
                                // only set once a folder is chosen in the callback.
                                return
                            }
                        }
                        // Any other contact selection sets the recipient and persists it without
                        // waiting for the result.
                        docData.setRecipient(item)
                        addDisposable(
                            docsDatabase.upsert(docData)
                                .subscribe({ }, {
                                    it.printStackTrace()
                                })
                        )
                    } else if (position == 0) {
                        //My Doc Inbox selected
                        docData.clearRecipient()
                        addDisposable(
                            docsDatabase.upsert(docData)
                                .subscribe({ }, {
                                    it.printStackTrace()
                                })
                        )
                    } else {
                        // Position 1, the contacts row, opens the picker; the choice comes back
                        // through onActivityResult.
                        startContactPicker()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
            // Loads recent contacts into the spinner and preselects the document's current contact
            // when it has one.
            refreshContacts(docData.contactReference())
        }

    }

    // A DocData with a row id is reloaded from docsDatabase. If that lookup fails, the passed copy
    // is used instead, so init runs on both paths.
    private fun loadDocData(b: DocData) {
        if (b.hasRowId()) addDisposable(
            docsDatabase.findById(b.id()).subscribe({
                init(it)
            }, {
                init(b)
            })
        )
        else init(b)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.doc_send)
        ScanPage.fromBundle(intent.extras)

        spinnerAdapter = RecipientAdapter(this)

        // When the user may load a loan, document names from it are offered as autocomplete
        // suggestions for the name field.
        if (userPermissions.canLoadLoan()) {
            addDisposable(loanUtils.getLoan().subscribe({ loan ->
                val docNames = loan.loanDocs
                if (docNames.isNotEmpty()) {
                    // Drops completed docs and duplicates. Docs named W2, W2 and ID, with ID
                    // completed, give ["W2"].
                    val uploadedDocs = docNames.filter { !it.isMarkedCompleted }
                        .map { it.name }.toSet().toTypedArray()
                    val adapter = ArrayAdapter<String>(
                        this, android.R.layout.simple_dropdown_item_1line,
                        uploadedDocs
                    )
                    docNameTextView.setAdapter(adapter)
                    docNameTextView.threshold = 0
                }
            }, {
                logUtils.logError(it)
                it.printStackTrace()
            })
            )
        }
        // Cancel saves the typed name, starts the upsert without waiting for it, and returns
        // RESULT_CANCELED carrying docData.
        actionButton.setOnClickListener {
            logUtils.logEvent("SCAN_doc_send_canceled")
            docData.setName(docNameTextView.text.toString())
            addDisposable(docsDatabase.upsert(docData)
                .subscribe({ }, {
                    it.printStackTrace()
                }))
            setResult(Activity.RESULT_CANCELED, buildResultIntent())
            finish()
        }

        logUtils.logEvent("SCAN_doc_send")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A DocData restored from the bundle becomes docData, so the next onResume reuses it
        // instead of reading intent extras.
        docData = DocData.fromBundle(savedInstanceState) ?: docData
    }

    override fun onResume() {
        super.onResume()
        // Intent extras are read until docData is set; later resumes reuse the current docData. If
        // they cannot be parsed, the screen closes with RESULT_CANCELED.
        val resumedDocData = if (this::docData.isInitialized) docData else DocData.fromBundle(intent.extras)

        if (resumedDocData == null) {
            Toast.makeText(this, getString(R.string.could_not_prepare_doc), Toast.LENGTH_LONG)
                .show()
            setResult(Activity.RESULT_CANCELED, buildResultIntent())
            finish()
        } else {
            loadDocData(resumedDocData)
        }

    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Writes docData into the bundle before calling super.
        docData.saveToBundle(savedInstanceState)
        super.onSaveInstanceState(savedInstanceState)
    }

    @SuppressLint("CheckResult")
    private fun broadcastDocSent() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // it.
        val intent = Intent("sn_doc_sent")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    // Both the OK and CANCELED results carry the current docData written into an empty Intent.
    private fun buildResultIntent(): Intent {
        val intent = Intent()
        docData.writeToIntent(intent)
        return intent
    }

    // Adopts the saved copy and reapplies init's name rules, without rewiring any listener.
    private fun softUIUpdate(docData: DocData) {
        this.docData = docData

        if (docData.docType() != "Other" || (docData.otherName()?.isNotBlank() ?: false))
            docNameTextView.setText(if (docData.docType() == "Other") docData.otherName() else docData.docType())

        docNameTextView.isEnabled = docData.savedName() == null || docData.savedName()?.isBlank() ?: true
    }

    // The picker activity class comes from contactsResolver; EXTRA_SELECT_CONTACT asks it to
    // return a selection.
    private fun startContactPicker() {
        val cls = contactsResolver.getActivityClass()
        val intent = Intent(this, cls)
        intent.putExtra("EXTRA_SELECT_CONTACT", true)
        startActivityForResult(intent, REQUEST_PICK_CONTACT)
    }

    @SuppressLint("CheckResult")
    private fun refreshContacts(contactId: ContactReference?) {
        // The given contact is recorded as recent before the recent list is loaded, so it is among
        // the contacts requested.
        if (contactId != null) contactSelectionCache.addRecentId(contactId)
        addDisposable(contactsRepository.getContacts(contactSelectionCache.loadRecentContacts(), false)
            .subscribe({
                spinnerAdapter.setContacts(it)
                if (contactId != null) {
                    val index = spinnerAdapter.indexOfContact(contactId)
                    // -1 means the contact is not in the loaded list, which is reported as a
                    // selection error. Otherwise the spinner moves to that adapter position.
                    if (index == -1)
                        handleChooseContactError(RuntimeException("Error selecting contact"))
                    else
                        recipientSpinner.setSelection(index)
                }
            }, { handleChooseContactError(it) }))
    }


    // Prints and logs the error, then shows a short toast; it does not change the spinner.
    fun handleChooseContactError(error: Throwable) {
        error.printStackTrace()
        logUtils.logError(error)
        Toast.makeText(this, getString(R.string.error_selecting_contact), Toast.LENGTH_SHORT)
            .show()
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectDocSendActivity(this)
    }

    // Applies the folder (guid, plus the name when non-blank) and the contact reference from the
    // picker result. It then upserts and re-runs init with the saved copy, or falls back to
    // loadDocData if the upsert fails.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_PICK_CONTACT && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<LoanDocFolder>("loan_doc_folder_guid")?.let {
                docData.setFolderGuid(it.guid)
                if (it.name.isNotBlank()) docData.setName(it.name)
            }

            data?.getParcelableExtra<ContactReference>("EXTRA_SELECTED_CONTACT_ID")?.let {
                docData.setContactReference(it)
                refreshContacts(it)
            }

            addDisposable(docsDatabase.upsert(docData)
                .subscribe({ savedDoc ->
                    init(savedDoc)
                }, {
                    loadDocData(docData)
                }))

        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    // Position 0 is the inbox label and position 1 is the contacts label. Position p ≥ 2 maps to
    // contacts[p - ITEM_OFFSET], so position 3 is contacts[1].
    class RecipientAdapter(
        private val context: Context,
        private val contacts: MutableList<Contact> = arrayListOf()
    ) : BaseAdapter() {

        private val inflater = LayoutInflater.from(context)
        private val inboxLabel = context.getString(R.string.my_doc_inbox)
        private val contactsLabel = context.getString(R.string.my_contacts)

        /**
         * Expects position ≥ ITEM_OFFSET. Smaller positions would index the list with a negative
         * number.
         */
        fun inflateContactView(
            position: Int,
            parent: ViewGroup,
            layout: Int
        ): View {
            val contact = contacts[position - ITEM_OFFSET]
            val view = inflater.inflate(layout, parent, false)
            val contactName = view.findViewById<TextView>(R.id.contact_name)
            val contactSubtitle = view.findViewById<TextView>(R.id.contact_subtitle)
            contactName.text = contact.displayName()
            contactSubtitle.text =
                StringUtils.resolveResourceString(contact.title, context)
            return view
        }


        /**
         * Returns an adapter position, not a list index: the first matching contact at list index
         * 0 gives 2. An absent contact gives -1.
         */
        fun indexOfContact(contactID: ContactReference): Int {
            var index = -1
            for ((i, contact) in contacts.withIndex()) {
                if (contact.reference() == contactID) {
                    index = i
                    break
                }
            }
            return if (index == -1) -1 else index + ITEM_OFFSET
        }

        /**
         * Replaces the whole list, empties it when given null, and notifies the spinner to redraw.
         */
        fun setContacts(contacts: List<Contact>?) {
            this.contacts.clear()
            if (contacts != null) this.contacts.addAll(contacts)
            this.notifyDataSetChanged()
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Always at least ITEM_OFFSET, because the two fixed rows remain even with no contacts.
         */
        override fun getCount(): Int {
            return contacts.count() + ITEM_OFFSET
        }

        override fun getItem(position: Int): Any {
            return when (position) {
                0 -> inboxLabel
                1 -> contactsLabel
                else ->
                    contacts[position - ITEM_OFFSET]
            }
        }

        /**
         * Dropdown rows use the link layout for the fixed rows; only the contacts row makes its
         * right_arrow view visible.
         */
        override fun getDropDownView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            return when (position) {
                0 -> {
                    val view =
                        inflater.inflate(R.layout.custom_form_spinner_item_link, parent, false)
                    view.findViewById<TextView>(R.id.title).text = inboxLabel
                    view
                }
                1 -> {
                    val view =
                        inflater.inflate(R.layout.custom_form_spinner_item_link, parent, false)
                    view.findViewById<TextView>(R.id.title).text = contactsLabel
                    view.findViewById<View>(R.id.right_arrow).visibility = View.VISIBLE
                    view
                }
                else ->
                    this.inflateContactView(position, parent, R.layout.doc_recepient_contact_item)
            }
        }


        /**
         * The closed spinner shows header layouts. convertView is ignored, so a new view is
         * inflated on every call.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return when (position) {
                0 -> {
                    val textView =
                        inflater.inflate(
                            R.layout.custom_form_spinner_header,
                            parent,
                            false
                        ) as TextView
                    textView.text = inboxLabel
                    textView
                }
                1 -> {
                    val textView =
                        inflater.inflate(
                            R.layout.custom_form_spinner_header,
                            parent,
                            false
                        ) as TextView
                    textView.text = contactsLabel
                    textView
                }
                else ->
                    this.inflateContactView(position, parent, R.layout.doc_recepient_contact_header)
            }
        }
    }

}
