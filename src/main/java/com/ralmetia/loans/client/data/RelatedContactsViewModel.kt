/*
 * Loads and changes the seller's agent, buyer's agent and related contacts of a loan through
 * Apollo GraphQL calls, and publishes the results as LiveData for a screen to observe. Each public
 * entry point sets loadingData to true, launches a coroutine on the main dispatcher, and runs a
 * query or mutation that fills both agent values. It then hands a mutable related list to
 * addLoanAppContacts. That method runs a second query, appends contacts from the loan application,
 * drops entries equal to the current agents, publishes the list and clears loading. On any
 * failure, the error handler clears loading and reports the error instead.
 */
package com.ralmetia.loans.client.data

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.JsonUtils.getString
import com.ralmetia.common.util.tryLaunch
import com.ralmetia.util.safeSetValue
import com.ralmetia.contacts.PagedContactsResult
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.model.RelatedContactPartner
import com.ralmetia.loans.client.res.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import type.PartnerInput
import unnamed.GetAssociatedPartnersQuery
import unnamed.RoughLoanQuery
import unnamed.UnlinkPartnerMutation
import unnamed.UpdatePartnerMutation

class RelatedContactsViewModel(app: Application) : SNBaseViewModel(app) {

    @Inject
    lateinit var snServiceProvider: ServiceClients

    @Inject
    lateinit var repository: ContactRepository2

    private val sellersAgentData = MutableLiveData<RelatedContactPartner>()
    val sellersAgent: LiveData<RelatedContactPartner> get() = sellersAgentData

    private val buyersAgentData = MutableLiveData<RelatedContactPartner>()
    val buyersAgent: LiveData<RelatedContactPartner> get() = buyersAgentData

    private val relatedContactsData = MutableLiveData<List<RelatedContactPartner>>()
    val relatedContacts: LiveData<List<RelatedContactPartner>> get() = relatedContactsData

    private val detailsData = MutableLiveData<PagedContactsResult>()
    /**
     * True while a request chain is running. It goes false only at the end of addLoanAppContacts
     * or in an error handler, so a successful call keeps it true through both network round trips.
     */
    val loadingData = MutableLiveData<Boolean>()

    init {
        // Fills the lateinit fields. Any request made before this runs would throw when it reads
        // snServiceProvider.
        GlobalApplication.appComponent.inject(this)
    }

    fun unlinkPartner(loanGuid: String, partnerGuid: String, buyerAgent: Boolean) {
        loadingData.safeSetValue(true)
        // The second lambda handles errors from the unlink mutation and from the follow-up loan
        // query alike, so loading is reset whichever step fails.
        tryLaunch(Dispatchers.Main, { doUnlinkPartner(loanGuid, partnerGuid, buyerAgent) }, {
            loadingData.safeSetValue(false)
            reportError(it)
        })
    }

    private suspend fun doUnlinkPartner(loanGuid: String, partnerGuid: String, buyerAgent: Boolean) {
        val inputArgs = PartnerInput(loan_guid = Input.fromNullable(loanGuid), partner_guid = Input.fromNullable(partnerGuid), buyer_agent = buyerAgent)
        val partnerMutation = UnlinkPartnerMutation(inputArgs)
        val result = snServiceProvider.apolloClient.mutate(partnerMutation).await()

        val partners = result.data?.loan?.partners

        // Only the buyer's agent is unlinked when buyerAgent is true, so that slot gets an empty
        // RelatedContactPartner and the seller's agent is rebuilt from the response. When it is
        // false, the two are swapped.
        sellersAgentData.safeSetValue(if (buyerAgent) RelatedContactPartner.sellersAgentFromUnlink(partners?.sellersAgent).apply { subtitle = getString(R.string.related_contacts_subtitle_sellers_agent) } else RelatedContactPartner())
        buyersAgentData.safeSetValue(if (buyerAgent) RelatedContactPartner() else RelatedContactPartner.buyersAgentFromUnlink(partners?.buyersAgent).apply { subtitle = getString(R.string.related_contacts_subtitle_buyers_agent) })

        // A missing loan or partners block gives an empty list rather than null. The list must be
        // mutable because addLoanAppContacts appends to it and removes from it.
        val relatedList = partners?.relatedContacts?.map { RelatedContactPartner.relatedFromUnlink(it) }?.toMutableList() ?: ArrayList()
        addLoanAppContacts(loanGuid, relatedList)
    }

    fun updatePartner(loanGuid: String?, partnerGuid: String?, buyerAgent: Boolean, callback: () -> Unit) {
        // Null or blank ids return at once: loading is not set, no request is sent and the
        // callback never runs.
        if (loanGuid.isNullOrBlank() || partnerGuid.isNullOrBlank()) return
        loadingData.safeSetValue(true)
        tryLaunch(Dispatchers.Main, { doUpdatePartner(loanGuid, partnerGuid, buyerAgent, callback) }, {
            loadingData.safeSetValue(false)
            reportError(it)
        })
    }

    private suspend fun doUpdatePartner(loanGuid: String, partnerGuid: String, buyerAgent: Boolean, callback: () -> Unit) {
        val inputArgs = PartnerInput(loan_guid = Input.fromNullable(loanGuid), partner_guid = Input.fromNullable(partnerGuid), buyer_agent = buyerAgent)
        val partnerMutation = UpdatePartnerMutation(inputArgs)
        val result = snServiceProvider.apolloClient.mutate(partnerMutation).await()

        val partners = result.data?.loan?.partners
        sellersAgentData.safeSetValue(RelatedContactPartner.sellersAgentFromUpdate(partners?.sellersAgent).apply { subtitle = getString(R.string.related_contacts_sellers_agent) })
        buyersAgentData.safeSetValue(RelatedContactPartner.buyersAgentFromUpdate(partners?.buyersAgent).apply { subtitle = getString(R.string.related_contacts_buyers_agent) })

        val relatedList = partners?.relatedContacts?.map { RelatedContactPartner.relatedFromUpdate(it) }?.toMutableList() ?: ArrayList()
        addLoanAppContacts(loanGuid, relatedList)
        // Runs only after the agents and the merged list have been published. If any earlier await
        // throws, control goes to the error handler and the callback is skipped.
        callback()
    }

    fun getAssociatedPartners(loanGuid: String) {
        loadingData.safeSetValue(true)
        tryLaunch(Dispatchers.Main, { doLoadAssociatedPartners(loanGuid) }, {
            loadingData.safeSetValue(false)
            reportError(it)
        })
    }

    private suspend fun doLoadAssociatedPartners(loanGuid: String) {
        val q = GetAssociatedPartnersQuery(loanGuid)
        val result = snServiceProvider.apolloClient.query(q).await()
        // This may be null, in which case null is passed to each factory below and the related
        // list starts empty.
        val retPartners = result.data
        sellersAgentData.safeSetValue(RelatedContactPartner.sellersAgentFromAssociated(retPartners?.partners?.sellersAgent).apply { subtitle = getString(R.string.related_contacts_subtitle_sellers_agent) })
        buyersAgentData.safeSetValue(RelatedContactPartner.buyersAgentFromAssociated(retPartners?.partners?.buyersAgent).apply { subtitle = getString(R.string.related_contacts_subtitle_buyers_agent) })

        val relatedList = retPartners?.partners?.relatedContacts?.map { RelatedContactPartner.relatedFromAssociated(it) }?.toMutableList() ?: ArrayList()
        addLoanAppContacts(loanGuid, relatedList)
    }

    /**
     * Shared last step of all three chains. It reads the agent LiveData values that the caller has
     * just published.
     */
    private suspend fun addLoanAppContacts(loanGuid: String, relatedList: MutableList<RelatedContactPartner>) {
        val qLoanApp = RoughLoanQuery(loanGuid)
        val resultLoanApp = snServiceProvider.apolloClient.query(qLoanApp).await()

        val loanAppPartners = resultLoanApp.data?.loan?.contacts?.map { RelatedContactPartner.fromLoanAppContact(it).apply { subtitle = getString(R.string.related_contacts_subtitle_added_in_loan_app) } }
                ?: listOf()
        // Appending keeps the partner contacts from the first response ahead of the
        // loan-application contacts.
        relatedList.addAll(loanAppPartners)

        // List.remove drops only the first equal element. For example, [A, B, A] with seller A
        // becomes [B, A].
        sellersAgentData.value?.let { if (relatedList.contains(it)) relatedList.remove(it) }
        buyersAgentData.value?.let { if (relatedList.contains(it)) relatedList.remove(it) }

        relatedContactsData.safeSetValue(relatedList)
        // This is the only place where the success path turns loading off.
        loadingData.safeSetValue(false)
    }
}
