/*
 * Resolves contacts by reference and backs the paged contact lists. getContact and getContacts
 * read the local cache first and fall back to requestContact, which picks a REST service call or
 * an Apollo GraphQL query by contact type; each fetched contact is upserted into the cache before
 * it is emitted. Paged lists share one ContactsBoundaryCallback per ContactCategory, kept in
 * cachesBySource under the instance lock. invalidate and applySearch act only on callbacks that
 * already exist. clearSource, deleteContact and updatePartner change the server, the cache and the
 * stored paging metas.
 */
package com.ralmetia.contact.serialization

import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.model.Contacts
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactInfo
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.PagedContactsResult
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.contacts2.ContactsRepository
import com.ralmetia.sharing.ContactCategory
import com.ralmetia.loans.client.data.LoanSyncManager
import app.contact.HermesContactFragment
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import unnamed.ExternalContactQuery
import unnamed.GetHermesContactQuery

/**
 * Converts a query response by taking the node of its first edge as an AsContact and passing it
 * through the ExternalUser converter.
 */
private object ExternalContactMapper :
    Function1<Response<ExternalContactQuery.Data>, Contacts.ExternalUser> {
    override fun invoke(it: Response<ExternalContactQuery.Data>): Contacts.ExternalUser {
        return (it.data?.contacts?.edges?.firstOrNull()?.node?.asContact as ExternalContactQuery.AsContact)
            .let(Contacts.ExternalUser.Companion.converter)
    }
}

/**
 * Reads the Hermes fragment from the response, giving null when any step of the path is null;
 * HermesContactMapper then converts it.
 */
private object HermesContactExtractor :
    Function1<Response<GetHermesContactQuery.Data>, HermesContactFragment?> {
    override fun invoke(it: Response<GetHermesContactQuery.Data>): HermesContactFragment? {
        return it.data?.hermesContactQuery?.fragments?.hermesContactFragment
    }
}

private object HermesContactMapper :
    Function1<HermesContactFragment?, Contacts.HermesUser> {
    override fun invoke(it: HermesContactFragment?): Contacts.HermesUser {
        return it!!.let(Contacts.HermesUser.Companion.gqlConverter)
    }
}

class ContactRepository2 constructor(
    private val app: GlobalApplication,
    private val snServiceProvider: ServiceClients,
    private val cache: ContactRepository,
    private val pagedContactsHistory: ContactsMetaStore,
    private val loansPuller: LoanSyncManager,
    private val phoneContactsPuller: ContactsRepository,
    private val profileProvider: ProfileLoader,
    private val logUtils: AnalyticsTracker,
) {

    /**
     * Borrowers, prospects and phone contacts are never fetched here, so the empty Maybe leaves
     * the cache as their only source in getContact. The Apollo branches use firstElement, so only
     * the first response of each query is used.
     */
    private fun requestContact(contactID: ContactReference): Maybe<out Contact> {
        return when(contactID.contactType) {
            ContactType.BORROWER, ContactType.PROSPECT, ContactType.PHONE_CONTACT -> Maybe.empty()
            ContactType.SERVICER -> snServiceProvider.service.getServicerContact(contactID.guid)
            ContactType.PARTNER -> snServiceProvider.service.getPartnerContact(contactID.guid)
            ContactType.APP_USER -> snServiceProvider.service.getAppUserContact(contactID.guid)
            ContactType.EXTERNAL -> Rx2Apollo.from(snServiceProvider.apolloClient
                .query(ExternalContactQuery(contactID.guid)))
                .firstElement().map(ExternalContactMapper)
            ContactType.HERMES -> Rx2Apollo.from(snServiceProvider.apolloClient
                .query(GetHermesContactQuery(contactID.guid)))
                .firstElement()
                .map(HermesContactExtractor)
                .map(HermesContactMapper)
        }
    }

    /**
     * Holds one boundary callback per category, created on first use and reused by every later
     * paged list for that category; guard every access with synchronized(this).
     */
    private val cachesBySource = mutableMapOf<ContactCategory, ContactsBoundaryCallback>()

    /**
     * The lookup and the insert share one lock, so two threads cannot create two callbacks for one
     * source. The lock is re-entrant, so calling this from getCacheFor does not deadlock.
     */
    private fun getOrCreateCache(source: ContactCategory): ContactsBoundaryCallback {
        synchronized(this) {
            val callback = cachesBySource[source]
            if (callback == null) {
                val newCache = ContactsBoundaryCallback(source, snServiceProvider,
                    cache, phoneContactsPuller, pagedContactsHistory, loansPuller,
                    profileProvider, logUtils, search = "")
                cachesBySource[source] = newCache
                return newCache
            }
            return callback
        }
    }

    private fun getCacheFor(source: ContactCategory): ContactsBoundaryCallback {
        synchronized(this) {
            return cachesBySource[source] ?: getOrCreateCache(source)
        }
    }

    /**
     * Pages hold 15 items with placeholders enabled. The error and loading streams come from the
     * shared callback, so every result for one source reports the same states.
     */
    private fun buildContactPagedList(
        factory: DataSource.Factory<Int, Contact>,
        source: ContactCategory
    ): PagedContactsResult {
        // boundary callback requires source at time of creation
        val boundaryCallback = getCacheFor(source)
        // use creation information and current state of boundary callback to build result

        return PagedContactsResult(
            source,
            LivePagedListBuilder(
                factory,
                PagedList.Config.Builder().setPageSize(15).setEnablePlaceholders(true).build()
            ).setBoundaryCallback(boundaryCallback).build(),
            boundaryCallback.getErrorEvents(),
            boundaryCallback.getLoadingState()
        )
    }

    /**
     * andThen subscribes the cache delete only after the service call completes, so a failed
     * server delete leaves the cached contact in place.
     */
    fun deleteContact(contactID: ContactReference): Completable =
        snServiceProvider.service.deletePartner(contactID.guid)
            .andThen(cache.deleteContact(contactID))

    // clear the metas and cached contacts of the source's contact types
    fun clearSource(source: ContactCategory): Completable {
        // The emitter completes once the metas and cached contacts are cleared.
        return Completable.create {
            // Clears each type's meta separately, since clearMeta with a non-null type touches
            // only that type's key.
            source.types.forEach {
                pagedContactsHistory.clearMeta(it)
            }
            cache.removeTypes(source.types)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * References are resolved independently. flatMapSingle emits in completion order, so the list
     * may not follow requestList. toSingle turns an empty result (blank guid, or a contact found
     * in neither place) into an error, and that error fails the whole list.
     */
    fun getContacts(
        requestList: List<ContactReference>,
        refresh: Boolean
    ): Single<List<Contact>> {
        return io.reactivex.Observable.fromIterable(requestList).flatMapSingle { contactID ->
            return@flatMapSingle when {
                contactID.guid.isBlank() -> {
                    Maybe.empty<Contact>()
                }
                else -> {
                    // The cache is skipped only when refresh is true and the device is connected.
                    // For example, refresh=true offline still reads the cache, and refresh=false
                    // always tries the cache first.
                    val disk = Maybe.just(contactID)
                        .filter { !refresh || !app.isConnected }
                        .flatMap(cache::contactById)
                    // concat subscribes this source only when the cache yields nothing, because
                    // firstElement stops after the first contact.
                    val network = requestContact(contactID)
                        .flatMap { cache.upsertContact(it) }
                    Maybe.concat(disk, network)
                        .filter { true }
                        .cast(Contact::class.java)
                        .firstElement()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                }
            }.toSingle().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        }.toList()
    }

    /**
     * Request a Contact object for this guid from the cache, or from the backend service when it
     * isn't cached or a refresh is requested while connected, and cache the fetched contact
     */
    fun getContact(contactID: ContactReference, refresh: Boolean): Maybe<ContactInfo> {
        // Same cache-then-network order as getContacts, but a blank guid or a missing contact
        // completes empty instead of failing.
        val maybe = when {
            contactID.guid.isBlank() -> Maybe.empty<Contact>()
            else -> {
                val disk = Maybe.just(contactID)
                    .filter { !refresh || !app.isConnected }
                    .flatMap(cache::contactById)
                val network = requestContact(contactID)
                    .flatMap { cache.upsertContact(it) }
                Maybe.concat(disk, network)
                    .filter { true }
                    .cast(Contact::class.java)
                    .firstElement()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
        }
        // A contact that is not a ContactInfo fails the Maybe with a ClassCastException.
        return maybe.cast(ContactInfo::class.java).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * One contact, from the cache or the backend as in [getContacts], as the contact kind the caller
     * names (not through ContactInfo, which the contact kinds don't implement); a contact of
     * another kind fails the Maybe.
     */
    @JvmName("getContactAs")
    inline fun <reified T : Any> getContact(contactID: ContactReference, refresh: Boolean = false): Maybe<T> =
        getContacts(listOf(contactID), refresh).flattenAsObservable { it }.firstElement().cast(T::class.java)

    /**
     * A source with no callback yet is ignored; reloadAll runs only on existing callbacks.
     */
    fun invalidate(contactSource: ContactCategory) {
        synchronized(this) {
            cachesBySource[contactSource]?.reloadAll()
        }
    }

    /**
     * The cache stores the partner returned by the server, not the argument, so server-side
     * changes are kept.
     */
    fun updatePartner(partner: Contact.Partner): Maybe<Contact.Partner> {
        return snServiceProvider.service
            .savePartnerContact(partner)
            .flatMap { cache.upsertContact(it) }
    }

    /**
     * The data source filters cached contacts by query and by the source's types. The boundary
     * callback is the shared one, whose own search string is set separately through applySearch.
     */
    fun searchContacts(source: ContactCategory, query: String): PagedContactsResult {
        return buildContactPagedList(
            cache.searchContacts(query, source.types),
            source
        )
    }

    /**
     * Only callbacks created so far receive the search; a callback created later starts with an
     * empty search.
     */
    fun applySearch(search: String) {
        synchronized(this) {
            cachesBySource.forEach { source ->
                source.value.updateSearch(search)
            }
        }
    }
}
