/*
 * Serves contact lists for each ContactCategory to the UI, and also runs one-off lookups of an
 * owner's contacts. A single query LiveData drives every category. search posts the string, each
 * category's holder maps it through the repository into a PagedContactsResult, and
 * PagedResultsHolder moves observers onto that result's contacts, error and status streams.
 * Holders are created on first request and cached by category, so repeated getter calls share one
 * holder. fetchOwnerContacts skips the cache and queries the GraphQL client directly, while
 * refresh clears a category's data in the repository.
 */
package com.ralmetia.contacts.controllers

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.PagedContactsResult
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.sharing.ContactCategory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import io.reactivex.Observable
import unnamed.PartnerLinksQuery
import javax.inject.Inject

class ContactsViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Re-exposes the three streams of whichever PagedContactsResult is current. With switchMap,
     * each new result from a new query replaces the previous inner LiveData, so observers keep one
     * stable LiveData per stream across searches.
     */
    class PagedResultsHolder(pagedResults: LiveData<PagedContactsResult>) {
        val contacts = Transformations.switchMap(pagedResults, ContactsSelector)
        val networkErrors = Transformations.switchMap(pagedResults, NetworkErrorsSelector)
        val requestStatus = Transformations.switchMap(pagedResults, RequestStatusSelector)
        
        object ContactsSelector : Function<PagedContactsResult, LiveData<androidx.paging.PagedList<Contact>>> {
            override fun apply(result: PagedContactsResult): LiveData<androidx.paging.PagedList<Contact>> {
                return result.contacts
            }
        }
        
        object NetworkErrorsSelector : Function<PagedContactsResult, LiveData<Throwable>> {
            override fun apply(result: PagedContactsResult): LiveData<Throwable> {
                return result.networkErrors
            }
        }
        
        object RequestStatusSelector : Function<PagedContactsResult, LiveData<Boolean>> {
            override fun apply(result: PagedContactsResult): LiveData<Boolean> {
                return result.requestStatus
            }
        }
    }
    
    /**
     * Maps a partner-links response to prospect contacts; yields an empty list when the response,
     * its contacts or its nodes are absent, as an Rx map may not yield null.
     */
    object ProspectResponseMapper : io.reactivex.functions.Function<com.apollographql.apollo.api.Response<PartnerLinksQuery.Data>, List<Contact>?> {
        override fun apply(response: com.apollographql.apollo.api.Response<PartnerLinksQuery.Data>): List<Contact>? {
            return response.data()?.contacts?.nodes?.map { Contact.ProspectContact.fromQueryNode.invoke(it) } ?: emptyList()
        }
        
    }
    
    /**
     * Works like ProspectResponseMapper but builds each node through
     * Contact.Contact.fromQueryNode, and yields an empty list in the same absent cases.
     */
    object AppUserResponseMapper : io.reactivex.functions.Function<com.apollographql.apollo.api.Response<PartnerLinksQuery.Data>, List<Contact>?> {
        override fun apply(response: com.apollographql.apollo.api.Response<PartnerLinksQuery.Data>): List<Contact>? {
            return response.data()?.contacts?.nodes?.map { Contact.Contact.fromQueryNode.invoke(it) } ?: emptyList()
        }
    }
    
    /**
     * Used with onErrorComplete: it prints the stack trace and returns true for every error, so
     * any failure becomes normal completion instead of reaching subscribe.
     */
    object ErrorLogPredicate : Predicate<Throwable> {
        override fun test(it: Throwable): Boolean {
            it.printStackTrace()
            return true
        }
        
    }
    
    /**
     * Injection runs at construction. The three injected fields below have no initializers, so the
     * property initializers that run after this block leave the injected values in place.
     */
    init {
        GlobalApplication.appComponent.injectContactsViewModel(this)
    }
    
    @Inject
    lateinit var snServiceProvider: ServiceClients
    
    @Inject
    lateinit var contactsRepository: ContactRepository2
    
    @Inject
    lateinit var profileLoader: ProfileLoader
    
    private val query: androidx.lifecycle.MutableLiveData<String> = androidx.lifecycle.MutableLiveData()
    
    /**
     * Synchronized and re-checks the cache, so two first calls for one category that both pass
     * getEntry's check still end up sharing a single holder.
     */
    @Synchronized
    private fun createEntry(source: ContactCategory): PagedResultsHolder {
        val cached = cache[source]
        if (cached != null) {
            return cached
        }
        // Nothing is searched until query has a value. After that, each new string calls
        // searchContacts for this category while the holder's streams are observed.
        val data = Transformations.map(query) {
            contactsRepository.searchContacts(source, it)
        }
        val holder = PagedResultsHolder(data)
        cache[source] = holder
        return holder
    }
    
    private fun getEntry(source: ContactCategory): PagedResultsHolder {
        var ret = cache[source]
        if (ret == null) {
            ret = createEntry(source)
        }
        return ret
    }
    
    private val cache: MutableMap<ContactCategory, PagedResultsHolder> = LinkedHashMap()
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    
    override fun onCleared() {
        disposables.clear()
    }
    
    fun getContacts(source: ContactCategory): LiveData<androidx.paging.PagedList<Contact>> {
        return getEntry(source).contacts
    }
    
    fun getNetworkErrors(source: ContactCategory): LiveData<Throwable> {
        return getEntry(source).networkErrors
    }
    
    /**
     * Returns an empty Observable when the category is null or either owner string is empty, and
     * returns null for categories other than PROSPECTS, CLIENTS and APP_USERS.
     */
    fun fetchOwnerContacts(
        source: ContactCategory?,
        ownerGuid: String,
        ownerType: String
    ): Observable<List<Contact>?>? {
        return if (source == null || ownerGuid.isEmpty() || ownerType.isEmpty()) {
            Observable.empty()
        } else {
            // The owner type is matched by case-insensitive prefix: "partner_admin" gives
            // "Partner", "SERVICER" gives "ServicerProfile", and "borrower" gives an empty string,
            // which is still passed to the query.
            val mappedType = when {
                ownerType.startsWith("partner", ignoreCase = true) -> "Partner"
                ownerType.startsWith("servicer", ignoreCase = true) -> "ServicerProfile"
                else -> ""
            }
            when (source) {
                ContactCategory.PROSPECTS -> {
                    com.apollographql.apollo.rx2.Rx2Apollo.from(
                        snServiceProvider.apolloClient.query(
                            PartnerLinksQuery(
                                ownerGuid,
                                mappedType,
                                "prospect"
                            )
                        )
                    )
                        .map(ProspectResponseMapper)
                }
                // Clients and app users share the "app_user" query and mapper, so both categories
                // get the same list for one owner.
                ContactCategory.CLIENTS, ContactCategory.APP_USERS -> {
                    com.apollographql.apollo.rx2.Rx2Apollo.from(
                        snServiceProvider.apolloClient.query(
                            PartnerLinksQuery(
                                ownerGuid,
                                mappedType,
                                "app_user"
                            )
                        )
                    )
                        .map(AppUserResponseMapper)
                }
                else -> null
            }
        }
    }
    
    fun getRequestStatus(source: ContactCategory): LiveData<Boolean> {
        return getEntry(source).requestStatus
    }
    
    fun search(queryString: String) {
        // postValue hands the string to the main thread, so search can be called from any thread.
        // If several values are posted before delivery, only the last one reaches the holders.
        query.postValue(queryString)
        contactsRepository.applySearch(queryString)
    }
    
    /**
     * Invalidates the category and then clears its source. Any error from the clear is printed and
     * swallowed by ErrorLogPredicate, so it never reaches the UI.
     */
    fun refresh(source: ContactCategory) {
        contactsRepository.invalidate(source)
        contactsRepository.clearSource(source)
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorComplete(ErrorLogPredicate)
            .subscribe()
    }
    
 }
