/*
 * Runs a share-the-app flow for a partner or borrower target. getLOProfile loads the current LO
 * profile and resolves the loan officer id stored in `prospect`. `search` merges on-device
 * contacts, loaded earlier by pullContacts, with server results. shareAppEmail and shareAppText
 * first create the partner or prospect, then send the share email or just flag that the text went
 * out. Shared mutable fields such as shareTarget, prospect, newPartner, contact and `_loProfile`
 * pass state between these calls, so the profile should be loaded before sharing, and contacts
 * should be pulled before searching.
 */
package com.ralmetia.sharing

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.api.toInput
import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.exception.ApolloNetworkException
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contacts.ContactInfo
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contacts.UpdateLinksRequest
import com.ralmetia.contacts.Contact
import com.ralmetia.contact.sharing.ContactSharer
import com.ralmetia.contact.sharing.ProfilePhotoUploader
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.helpers.converters.toContactResults
import com.ralmetia.helpers.converters.toLoProfiles
import com.ralmetia.helpers.converters.toPartnerResults
import com.ralmetia.helpers.converters.toServicerResults
import com.ralmetia.common.util.asyncWithFallback
import com.ralmetia.common.util.tryLaunch
import com.ralmetia.common.util.normalizePhoneNumber
import com.ralmetia.util.notifyDataChanged
import com.ralmetia.util.safeSetValue
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.contacts2.ContactsRepository
import graphql.CreateProspectMutation
import graphql.GetLoProfileByEmailQuery
import graphql.GetLoProfileByIdQuery
import graphql.SearchSnContactsQuery
import graphql.SearchSnPartnersQuery
import graphql.SearchSnServicersQuery
import unnamed.ShareAppMutation
import graphql.ShareFlowGetServicersQuery
import type.EmailType
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.rx2.await as rxAwait
import kotlinx.coroutines.withContext

class UnifiedShareFlowViewModel(app: Application) : SNBaseViewModel(app) {
    @Inject lateinit var loProfileProvider: ProfileLoader
    @Inject lateinit var snServiceProvider: ServiceClients
    @Inject lateinit var phoneContactsPuller: ContactsRepository
    @Inject lateinit var imageUploadUtils: ProfilePhotoUploader
    @Inject lateinit var globalApp: GlobalApplication
    @Inject lateinit var userPermissions: UserPermissions
    @Inject lateinit var contactUtils: ContactSharer

    /**
     * isAppShareable returns this flag unchanged.
     */
    var isLoaded = false

    // A partner that already exists is shared as is, without customizing the app first.
    fun isAppShareable(): Boolean = isLoaded
    /**
     * createProspect dereferences this with !! whenever the user may pick an LO, so it must be set
     * before a borrower share in that case.
     */
    var selectedEntry: ContactProfile? = null
    var sharingContent: SharingContent? = null
    var selectedLoProfile: LoProfile? = null
    var pending = false
    var readOnly: Boolean = false
    var dirty: Boolean = false
    var done: Boolean = false

    var selectedItem: ShareSearchResult? = null

    /**
     * Set to true when shareAppEmail or shareAppText starts; sendEmail sets it back to false.
     */
    val sharingState: MutableLiveData<Boolean> = MutableLiveData(false)
    // Whether READ_CONTACTS is granted; the activity sets it after each permission check.
    val contactsPermissionGranted: MutableLiveData<Boolean> = MutableLiveData()
    val isLaunchedDeep: MutableLiveData<Boolean> = MutableLiveData(false)
    val partnerCreated: MutableLiveData<Boolean> = MutableLiveData(false)
    val textSent : MutableLiveData<Boolean> = MutableLiveData(false)
    val isFromRC : MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Written by search and read by searchPhoneContacts to pick which field the query is matched
     * against.
     */
    var searchScope: ContactFieldType? = null
    /**
     * Unless this holds true, the phone-contact half of a search yields an empty list.
     */
    val searchEnabled: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Chooses partner or borrower handling in sharing, in server search and in the email type and
     * recipient; null makes a share return early and server search return empty.
     */
    var shareTarget: ShareType? = null
    val emailSent : MutableLiveData<Boolean> = MutableLiveData(false)

    val phoneEnabled : MutableLiveData<Boolean> = MutableLiveData(false)
    val emailEnabled : MutableLiveData<Boolean> = MutableLiveData(false)

    val loProfiles = MutableLiveData<List<ContactProfile>>()

    private val _loProfile: MutableLiveData<LoProfile> = MutableLiveData()
    val loProfile: LiveData<LoProfile> = _loProfile

    /**
     * Holds at most four entries, phone matches ahead of server matches.
     */
    private val searchResults = MutableLiveData<List<ShareSearchResult>>()
    val searchResultsLiveData: LiveData<List<ShareSearchResult>> = searchResults

    /**
     * Stays empty until pullContacts finishes, so earlier searches find no phone contacts.
     */
    var contacts: List<ShareSearchResult> = emptyList()
    var searchQuery = ""

    /**
     * Its fields become the CreateProspectMutation arguments; getLOProfile fills loanOfficerId,
     * and the share methods set sentEmail or sentText just before creation.
     */
    var prospect: Prospect = Prospect()

    /**
     * When set, it changes which LO lookup getLOProfile uses, is the second choice for the
     * prospect's LO id, and its guid is sent with the share email.
     */
    var contact: Contact? = null
    /**
     * Sent to createContact, then replaced by the server's copy; its email drives the duplicate
     * check and is the partner's share recipient.
     */
    var newPartner: Contact = Contact(ContactReference(ContactType.PARTNER), isActive = true)

    /**
     * Linked to the newly created partner through updateLinks; an empty list skips that call.
     */
    var selectedItems: List<ContactLink> = mutableListOf()

    var imageFile: File? = null
    /**
     * Uploaded as the new partner's profile photo, while attachmentFile becomes its header photo.
     */
    var avatarFile: File? = null
    var attachmentFile: File? = null

    /**
     * A new search cancels the previous one so only the latest query writes results; the initial
     * Job() is active, so the first search just cancels that placeholder.
     */
    private var searchJob: Job = Job()

    /**
     * With no contact it uses the loaded LO profile, whose !! fails if getLOProfile has not set it
     * yet.
     */
    fun getShareContent(contact: ContactInfo? = null) {
        tryLaunch {
            sharingContent = contactUtils.loadSharingContent(contact ?: _loProfile.value!!).rxAwait()
        }
    }

    // the attached contact's content when it carries a profile (a partner); else the LO profile's
    fun getShareContent(contact: Contact?) = getShareContent(contact as? ContactInfo)

    /**
     * True when the server search for this email returns anything; the search depends on
     * shareTarget, so a null target always gives false.
     */
    suspend fun checkIfCreated(email: String): Boolean =
        searchSnContacts(email).await().isNotEmpty()

    // Creates the partner only when no existing partner uses the same email
    internal suspend fun createPartner(): Deferred<Boolean> = withContext(Dispatchers.Main) {
        // Runs on the Default dispatcher; any exception is reported and the Deferred yields false.
        asyncWithFallback(Dispatchers.Default, {
            val response = snServiceProvider.apolloClient.query(
                SearchSnPartnersQuery(newPartner.email.toInput())
            ).await()

            val partners = response.data?.partnerSearch?.results

            // An existing partner, or a null result list, yields true without creating anything,
            // so the caller still sends the share. For example, one partner already using the
            // email gives true, and newPartner and partnerCreated stay unchanged.
            if (partners == null || partners.isNotEmpty()) return@asyncWithFallback true

            val created: Contact? = snServiceProvider.service.createContact(newPartner).rxAwait()

            if (selectedItems.isNotEmpty()) {
                snServiceProvider.service.updateLinks(
                    UpdateLinksRequest(selectedItems, created?.reference)
                ).rxAwait()
            }

            if (avatarFile != null) {
                // If createContact gave null, this cast throws and the fallback returns false.
                imageUploadUtils.uploadProfilePhoto(created as Contact, avatarFile!!).rxAwait()
            }

            if (attachmentFile != null) {
                imageUploadUtils.uploadHeaderPhoto(created as Contact, attachmentFile!!).rxAwait()
            }

            if (created != null) {
                // Keeping the server-returned contact means sendEmail later addresses the email
                // the server stored.
                newPartner = created
            }
            partnerCreated.safeSetValue(created != null)

            created != null
        }, {
            reportError(it)
            false
        })
    }

    /**
     * Yields true only when the response carries a createProspect payload with an empty error
     * list; missing data, any error entry or an exception gives false.
     */
    internal suspend fun createProspect(): Deferred<Boolean> = withContext(Dispatchers.Main) {
        asyncWithFallback(Dispatchers.Default, {
            // The selected LO wins, then the contact's own LO, then the one loaded for the prospect
            val loanOfficerId = if (userPermissions.canSelectLo()) {
                selectedEntry!!.guid
            } else if (contact?.loanOfficerId?.isNotEmpty() == true) {
                // Reached only when the user cannot select an LO and the contact has a non-empty
                // LO id.
                contact?.loanOfficerId ?: ""
            } else {
                // Falls back to the id that getLOProfile resolved, which may be empty.
                prospect.loanOfficerId
            }

            val response = snServiceProvider.apolloClient.mutate(
                CreateProspectMutation(
                    prospect.firstName.toInput(),
                    prospect.lastName.toInput(),
                    prospect.email.toInput(),
                    prospect.phone.toInput(),
                    prospect.sentText.toInput(),
                    prospect.sentEmail.toInput(),
                    loanOfficerId,
                    prospect.note.toInput()
                )
            ).await()

            val errors = response.data?.createProspect?.errors

            // For example, errors = [] gives true, while a null payload gives errors == null and
            // so false.
            errors != null && errors.isEmpty()
        }, {
            reportError(it)
            false
        })
    }

    /**
     * Loads the current LO profile, then resolves prospect.loanOfficerId by GraphQL id lookup or
     * by email lookup.
     */
    fun getLOProfile() {
        // On the main thread, so the profile is set (not posted) before it is read below.
        tryLaunch(Dispatchers.Main, {
            _loProfile.safeSetValue(loProfileProvider.loadCurrentProfile(false).rxAwait())

            // Looks up by id for non-partners who are not assistants or who have a contact.
            // Partners, and assistants without a contact, use the email lookup. For example, an
            // assistant with contact == null takes the email branch.
            if ((!userPermissions.isAssistant() || contact != null) && !userPermissions.isPartner()) {
                val response = snServiceProvider.apolloClient.query(
                    GetLoProfileByIdQuery(
                        _loProfile.value?.contactID?.label ?: ""
                    )
                ).await()
                // A missing profile id gives an empty string here.
                prospect.loanOfficerId = response.data?.loProfile?.id ?: ""
            } else {
                val response = snServiceProvider.apolloClient.query(
                    GetLoProfileByEmailQuery((_loProfile.value?.email ?: "").toInput())
                ).await()
                // An LO profile id found by email wins; otherwise a servicer id is used.
                prospect.loanOfficerId = if (response.data?.loProfile?.id != null) {
                    response.data?.loProfile?.id ?: ""
                } else {
                    // Prefer the servicer whose email matches the LO, else the first one
                    response.data?.servicers?.entries?.firstOrNull {
                        it?.email.equals(_loProfile.value?.email, true)
                    }?.id
                        ?: response.data?.servicers?.entries?.firstOrNull()?.id
                        ?: ""
                }
            }

            // Only without a contact; the call reads `_loProfile`, which is already set above.
            if (contact == null) {
                getShareContent()
            }
        }, { reportError(it) })
    }

    /**
     * Fetches the servicer list, converts it to LO profiles and publishes it to loProfiles;
     * failures are reported and the list is left as it was.
     */
    fun getLOs() {
        asyncWithFallback(Dispatchers.Main, {
            val response = snServiceProvider.apolloClient.query(ShareFlowGetServicersQuery()).await()
            val converted = response.toLoProfiles()
            loProfiles.safeSetValue(converted)
            loProfiles.notifyDataChanged()
        }, { reportError(it) })
    }

    // the share content in use; null until getShareContent has loaded it
    fun getShareRequest(): SharingContent? = sharingContent

    // true once the text share went out, which ends the flow
    fun getShareFinished(): LiveData<Boolean> = textSent

    /**
     * With selfish false, the email is sent without creating anything. Otherwise the partner or
     * prospect must be created (or, for a partner, found) first, and a false result sends no
     * email.
     */
    fun shareAppEmail(selfish: Boolean = true) {
        sharingState.safeSetValue(true)
        tryLaunch(Dispatchers.Main, {
            if (!selfish) {
                sendEmail()
                return@tryLaunch
            }

            when (shareTarget ?: return@tryLaunch) {
                ShareType.PARTNER -> if (createPartner().await()) sendEmail()
                ShareType.BORROWER -> {
                    // Set before creation so the mutation records that an email was sent.
                    prospect.sentEmail = true
                    if (createProspect().await()) sendEmail()
                }
                else -> {}
            }
        }, { reportError(it) })
    }

    /**
     * The text path makes no network send of its own; success only sets textSent, after the same
     * creation step as the email path.
     */
    fun shareAppText(selfish: Boolean = true) {
        sharingState.safeSetValue(true)
        tryLaunch(Dispatchers.Main, {
            if (!selfish) {
                markTextSent()
                return@tryLaunch
            }

            when (shareTarget ?: return@tryLaunch) {
                ShareType.PARTNER -> if (createPartner().await()) markTextSent()
                ShareType.BORROWER -> {
                    // Set before creation so the mutation records that a text was sent.
                    prospect.sentText = true
                    if (createProspect().await()) markTextSent()
                }
                else -> {}
            }
        }, { reportError(it) })
    }

    fun search(scope: ContactFieldType, searchQuery: String) {
        if (searchJob.isActive) {
            searchJob.cancel()
        }
        searchJob = tryLaunch(Dispatchers.Main, {
            // The scope is stored before the phone search runs, because searchPhoneContacts reads
            // the field rather than taking it as a parameter.
            this@UnifiedShareFlowViewModel.searchQuery = searchQuery
            searchScope = scope
            val result = mutableListOf<ShareSearchResult>()

            result.addAll(searchPhoneContacts(searchQuery).await())

            if (userPermissions.canSearchSnContacts())
                result.addAll(searchSnContacts(searchQuery).await())

            // Phone matches come first, then the list is cut to four. For example, 3 phone and 5
            // server matches keep the 3 phone ones and the first server one.
            searchResults.safeSetValue(result.take(4))
            searchResults.notifyDataChanged()
        }, { reportError(it) })
    }

    /**
     * Replaces the whole contacts list on the IO dispatcher; errors are reported and the old list
     * stays.
     */
    fun pullContacts() {
        tryLaunch(Dispatchers.IO, {
            contacts = phoneContactsPuller.loadContacts()
        }, { reportError(it) })
    }

    /**
     * NAME matches fullName ignoring case, PHONE matches the normalized query inside any number,
     * and EMAIL is a case-sensitive substring match on any email. A disabled search, a null scope
     * or any exception yields an empty list.
     */
    private fun searchPhoneContacts(query: String): Deferred<List<ShareSearchResult>> =
        asyncWithFallback(Dispatchers.Default, {
            if (searchEnabled.value == true) {
                try {
                    when (searchScope) {
                        ContactFieldType.NAME ->
                            contacts.filter {
                                it.fullName?.contains(query, true) == true
                            }
                        ContactFieldType.PHONE ->
                            contacts.filter { result ->
                                result.phoneNumber.any {
                                    it.second?.contains(query.normalizePhoneNumber()) == true
                                }
                            }
                        ContactFieldType.EMAIL ->
                            contacts.filter { result ->
                                result.email.any {
                                    it.second?.contains(query) == true
                                }
                            }
                        else -> emptyList()
                    }
                } catch (ex: Exception) {
                    emptyList()
                }
            } else {
                emptyList()
            }
        }, { emptyList() })

    private fun searchSnContacts(searchQuery: String): Deferred<List<ShareSearchResult>> =
        asyncWithFallback(Dispatchers.Default, {
            // Borrowers get matching contacts followed by matching servicers; partners get partner
            // matches; any other target gets nothing.
            when (shareTarget) {
                ShareType.BORROWER -> {
                    val contactList = snServiceProvider.apolloClient
                        .query(SearchSnContactsQuery(searchQuery.toInput()))
                        .await().toContactResults()

                    val servicerList = snServiceProvider.apolloClient
                        .query(SearchSnServicersQuery(searchQuery.toInput()))
                        .await().toServicerResults()

                    contactList + servicerList
                }
                ShareType.PARTNER ->
                    snServiceProvider.apolloClient
                        .query(SearchSnPartnersQuery(searchQuery.toInput()))
                        .await().toPartnerResults()
                else -> emptyList()
            }
        }, {
            // Network failures return an empty list silently, while other errors are also
            // reported.
            if (it !is ApolloNetworkException)
                reportError(it)
            emptyList()
        })

    private fun sendEmail() {
        tryLaunch(Dispatchers.Default, {
            // The email type and the recipient both follow shareTarget: newPartner.email for
            // partners, prospect.email otherwise. The LO guid and the contact guid go with them.
            val emailType = if (shareTarget == ShareType.PARTNER) {
                EmailType.PARTNER_SHARE_APP
            } else {
                EmailType.SHARE_APP
            }
            val result = snServiceProvider.apolloClient.mutate(
                ShareAppMutation(
                    emailType,
                    _loProfile.value?.contactID?.guid.toInput(),
                    contact?.reference?.guid.toInput(),
                    when (shareTarget) {
                        ShareType.BORROWER -> prospect.email
                        ShareType.PARTNER -> newPartner.email
                        else -> prospect.email
                    }.toInput()
                )
            ).await()

            val shareApp = result.data?.send_email
            // The sharing state clears once a response arrives or on an exception.
            if (shareApp != null && shareApp.success) {
                // emailSent is raised only when send_email reports success; a missing payload or a
                // false flag leaves it unchanged.
                emailSent.safeSetValue(true)
            }
            sharingState.safeSetValue(false)
        }, {
            sharingState.safeSetValue(false)
            reportError(it)
        })
    }

    /**
     * Only raises textSent, which getShareFinished exposes to end the flow.
     */
    private fun markTextSent() {
        textSent.safeSetValue(true)
    }

    fun setFromRC(fromRC: Boolean) {
        isFromRC.safeSetValue(fromRC)
    }

    /**
     * Must run at construction, before any lateinit dependency is used.
     */
    init {
        GlobalApplication.appComponent.inject(this@UnifiedShareFlowViewModel)
    }
}
