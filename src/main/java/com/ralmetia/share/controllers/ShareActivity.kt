package com.ralmetia.share.controllers

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.contact.sharing.LinksRepository
import com.ralmetia.contact.sharing.ProfileCardsPanel
import com.ralmetia.contacts.ContactInfo
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contacts.PartnerUser
import com.ralmetia.contacts.controllers.ContactsAdapter
import com.ralmetia.contacts.controllers.ContactsViewModel
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.loans.client.util.ScreenshotManager
import com.ralmetia.model.contacts.partners.PartnerProfile
import com.ralmetia.sharing.ContactCategory
import com.ralmetia.sharing.ProspectPost
import com.ralmetia.sharing.SelectedProfile
import com.ralmetia.sharing.ShareViewModel
import com.ralmetia.sharing.SharingContent

/**
 * The step-by-step share of the app with a borrower or partner: ShareViewModel decides which step
 * shows and which views belong to it; this screen binds them, reads the recipient entered and sends
 * the share by text or email through ContactSharer.
 */
class ShareActivity : ShareFlowBaseActivity() {

    lateinit var resourceProvider: CustomStringProvider
    lateinit var homeUtils: ProfileCardsPanel
    lateinit var linkUtils: LinksRepository
    lateinit var loanService: LoanService
    lateinit var picassoUtils: PicassoImageLoader
    lateinit var coreDataStore: SettingsStore
    lateinit var screenshotManager: ScreenshotManager
    lateinit var snServiceProvider: ServiceClients

    private val viewModel: ShareViewModel by viewModels()

    // the partners a loan officer may co-brand the share with, listed as the contact picker lists its contacts
    private val partnersViewModel: ContactsViewModel by viewModels()

    // server content for the selected profile; the default content is used until it arrives
    private var sharingContent: SharingContent? = null

    override fun inject(appComponent: ScreenInjector) = appComponent.injectShareActivity(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.share_activity)
        findViewById<View>(R.id.share_back).setOnClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        hideKeyboard()
        if (!viewModel.goBack()) super.onBackPressed()
    }

    override fun onProfileSelected(selectedProfile: SelectedProfile) {
        val profile = selectedProfile.getPartnerOrServicer()
        viewModel.start(shareRequest, selectedProfile)

        viewModel.getPromptData().observe(this) { findViewById<TextView>(R.id.share_prompt).text = it ?: "" }
        viewModel.getMessageData().observe(this) { findViewById<EditText>(R.id.share_message).setText(it ?: "") }

        viewModel.getIntroStep().observeViews(this, listOf(findViewById(R.id.share_intro)))
        viewModel.getCobrandStep().observeViews(this, listOf(findViewById(R.id.share_cobrand)))
        viewModel.getPhoneStep().observeViews(this, listOf(findViewById(R.id.share_recipient)))
        viewModel.getPartnerStep().observeViews(this, listOf(findViewById(R.id.share_partner), findViewById(R.id.share_partner_list)))
        viewModel.getFriendStep().observeViews(this, listOf(findViewById(R.id.share_friend), findViewById(R.id.share_preview)))
        viewModel.getEmailStep().observeViews(this, listOf(findViewById(R.id.share_message)))
        viewModel.getSmsStep().observeViews(this, listOf(findViewById(R.id.share_text_button)))
        viewModel.getRecipientStep().observeViews(this, listOf(findViewById(R.id.share_email_button)))
        viewModel.getPreviewStep().observeViews(this, listOf(findViewById(R.id.share_sent)))
        viewModel.getFinalStep().observeViews(this, listOf(findViewById(R.id.share_done_button)))
        // the prompt changes after every step's views: Next leads on only from the steps before "how" (Text) and "sent" (Done)
        viewModel.getPromptData().observe(this) {
            findViewById<View>(R.id.share_next_button).visibility =
                if (listOf(R.id.share_text_button, R.id.share_done_button).any { findViewById<View>(it).visibility == View.VISIBLE }) View.GONE else View.VISIBLE
        }

        shareRequest.run {
            findViewById<EditText>(R.id.share_first_name).setText(firstName)
            findViewById<EditText>(R.id.share_last_name).setText(lastName)
            findViewById<EditText>(R.id.share_email_address).setText(email)
            findViewById<EditText>(R.id.share_phone_number).setText(phone)
        }

        addDisposable(contactUtils.loadSharingContent(profile).subscribe({ sharingContent = it }, this::handleLoadError))

        val partners = ContactsAdapter(this, picassoUtils)
        findViewById<RecyclerView>(R.id.share_partner_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = partners
        }
        // only a loan officer is offered the partner step (ShareViewModel's borrowerCobrandCondition)
        if (userPermissions.isServicer) {
            partnersViewModel.getContacts(ContactCategory.PARTNERS).observe(this) { partners.submitList(it) }
            partnersViewModel.search("")
        }
        // a partner picked is loaded from the server as the share's partner (as ShareFlowBaseActivity loads the request's), then previewed
        addDisposable(partners.clickEvents().subscribe { contact ->
            addDisposable(contactsRepository.getContact(contact.reference, true).ofType(PartnerUser::class.java).subscribe({ partner ->
                viewModel.onSelectionChanged(SelectedProfile(selectedProfile.servicer, partner))
                sharingContent = null
                addDisposable(contactUtils.loadSharingContent(partner).subscribe({ sharingContent = it }, this::handleLoadError))
                viewModel.advance()
            }, this::handleLoadError))
        })
        viewModel.getSelectionData().observe(this) { selection -> selection?.let { showPreview(it) } }

        findViewById<View>(R.id.share_next_button).setOnClickListener {
            readRecipient()
            viewModel.advance()
        }
        findViewById<View>(R.id.share_text_button).setOnClickListener { send(viewModel.getSelectionData().value ?: selectedProfile, isSms = true) }
        findViewById<View>(R.id.share_email_button).setOnClickListener { send(viewModel.getSelectionData().value ?: selectedProfile, isSms = false) }
        findViewById<View>(R.id.share_done_button).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // the app as the recipient will see it: the loan officer's card, then the partner's, as home shows them;
    // a request that names the officer loads it as a Servicer, whose card reads the same fields
    private fun showPreview(selection: SelectedProfile) {
        val officer = selection.servicer.let { it as? LoProfile ?: LoProfile(it.contactID, it.profileImgUrl, it.formattedFirstName, it.formattedLastName, title = it.title, license = it.license) }
        homeUtils.renderProfile(officer.copy(partner = selection.partner?.let { partnerProfile(it) }), findViewById(R.id.share_preview))
    }

    private fun partnerProfile(partner: ContactInfo) = PartnerProfile(partner.contactID, partner.formattedFirstName, partner.formattedLastName,
        partner.title, partner.unformattedPhone, partner.unformattedOfficePhone, partner.email, partner.website, partner.bio, partner.license,
        partner.profileImgUrl, partner.headerImgUrl, partner.shortUrl, partner.fullAddress)

    // the recipient typed on the first step goes into the request before the step changes
    private fun readRecipient() {
        viewModel.setRecipientFirstName(findViewById<EditText>(R.id.share_first_name).text.toString())
        viewModel.setRecipientName(findViewById<EditText>(R.id.share_last_name).text.toString())
        viewModel.setRecipientEmail(findViewById<EditText>(R.id.share_email_address).text.toString())
        viewModel.setRecipientId(findViewById<EditText>(R.id.share_phone_number).text.toString())
        viewModel.customMessage = findViewById<EditText>(R.id.share_message).text.toString()
        viewModel.refresh()
    }

    private fun send(selectedProfile: SelectedProfile, isSms: Boolean) {
        readRecipient()
        val profile = selectedProfile.getPartnerOrServicer()
        val content = sharingContent ?: SharingContent.createDefault(application as GlobalApplication, profile)
        // to the recipient entered (readRecipient keeps it in the request), not to the co-branding partner;
        // sent only once an app took the share (with none, ContactSharer says so and the step stays);
        // once sent, the recipient and the message go to the server as a prospect of the co-branding contact
        if (contactUtils.shareBySms(this, profile, content, viewModel.shareRole,
            viewModel.partnerEmail.orEmpty(), viewModel.partnerPhone.orEmpty(), null, isSms)) {
            addDisposable(snServiceProvider.service.createProspect(ProspectPost(profile.contactID, viewModel.buildRequest(isSms, "")))
                .subscribe({}, this::handleLoadError))
            viewModel.finish()
        }
    }
}
