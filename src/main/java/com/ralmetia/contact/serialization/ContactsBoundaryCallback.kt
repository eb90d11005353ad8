/*
 * Fetches more contacts into a local cache whenever the paged contact list runs out of rows, using
 * one loader for each contact type in the source category. Each boundary event asks every loader
 * to reload. A loader fetches the current profile, requests the next page for its type from the
 * cursor in the meta store, writes the new meta and saves the converted contacts. Loading flags
 * and errors are posted to LiveData for observers. Resetting or changing the search clears every
 * stored meta and bumps a shared generation counter, so pages still in flight are dropped and
 * their loaders restart from the reset meta.
 */
package com.ralmetia.contact.serialization

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.model.GraphqlMeta
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.model.Contacts
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.PagedContactsResponse
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.contacts2.ContactsRepository
import com.ralmetia.sharing.ContactCategory
import com.ralmetia.loans.client.data.LoanSyncManager
import com.ralmetia.loans.client.model.LoanSource2 as LoanSource
import type.ContactFilter
import type.ProfileType
import type.ProfileTypeFilter
import type.SortField
import type.SortInput
import type.SortOrder
import unnamed.AppUsersQuery
import unnamed.ExternalContactsQuery
import unnamed.HermesContactsQuery
import unnamed.PartnerContactsQuery
import unnamed.ProspectContactsQuery
import unnamed.ServicerContactsQuery

/**
 * The Disposables returned by every subscribe call here are discarded, which this suppression
 * allows. Nothing cancels a request in flight, so stale results are filtered out by the generation
 * counter instead.
 */
@SuppressLint("CheckResult")
class ContactsBoundaryCallback(
    source: ContactCategory,
    private val snServiceProvider: ServiceClients,
    private val contactCache: ContactRepository,
    private val phoneContactsPuller: ContactsRepository,
    private val pagedContactsHistory: ContactsMetaStore,
    private val loansPuller: LoanSyncManager,
    private val profileProvider: ProfileLoader,
    private val logUtils: AnalyticsTracker,
    private var search: String
) : androidx.paging.PagedList.BoundaryCallback<Contact>() {

    /**
     * Receives failures from network pages and from the device contact load. Profile fetch
     * failures go to logUtils instead. The handlers run on background threads, so values arrive
     * through postValue.
     */
    private val errorEvents = MutableLiveData<Throwable>()
    fun getErrorEvents(): LiveData<Throwable> = errorEvents

    /**
     * Every loader writes here through setLoading, so the value is the one most recently posted by
     * any of them.
     */
    private val loadingState = MutableLiveData<Boolean>()
    fun getLoadingState(): LiveData<Boolean> = loadingState

    /**
     * Bumped by reloadAll and updateSearch. Each load records it at the start and compares it when
     * the response arrives. For example, a load started at 2 whose response lands after a search
     * change to 3 is discarded and restarted. Volatile so the io threads read the latest value.
     */
    @Volatile
    private var generation = 0

    /**
     * The paging library calls this when the local source has no rows. Every loader is asked for
     * its next page with the current search. Loaders already busy ignore the call, and most
     * network types return early once their stored meta has no next page.
     */
    override fun onZeroItemsLoaded() {
        loaders.values.forEach { it.reload(search) }
    }

    /**
     * itemAtEnd is not inspected, so reaching the end of the list advances every type at once, not
     * only the type of the last row.
     */
    override fun onItemAtEndLoaded(itemAtEnd: Contact) {
        loaders.values.forEach { it.reload(search) }
    }

    /**
     * Only resets state and starts no request. The next boundary event, or the finishLoad of a
     * load still in flight, sees the new generation and loads from the reset meta.
     */
    fun reloadAll() {
        loaders.values.forEach { pagedContactsHistory.putMeta(it.contactType, GraphqlMeta()) }
        generation++
    }

    /**
     * Same reset as reloadAll, but the new term is stored first. Any restart, including the one
     * finishLoad triggers for an overtaken load, then queries with it, because finishLoad reads
     * this field.
     */
    fun updateSearch(search: String) {
        this.search = search
        // need to start over now
        loaders.values.forEach {
            pagedContactsHistory.putMeta(it.contactType, GraphqlMeta())
        }
        generation++
    }

    /**
     * Loads one contact type. Its loading flag stops a reload from starting while a profile fetch,
     * or a page request that set the flag, is still running. All loaders share the outer
     * generation, LiveData and meta store.
     */
    inner class ContactLoader(contactType: ContactType) {
        @Volatile
        private var loading = false
        /**
         * Exposed so the outer class can reset this type's entry in the meta store.
         */
        val contactType = contactType

        // Requests the next page of contacts of this loader's type and stores it in the cache
        private fun startLoad(search: String, servicerProfileGuid: String) {
            // Sent as the request's page size and also stored in the new meta.
            val pageSize = 20
            val contactType = contactType
            // Captured before the request so the response can be checked against any reset made
            // while it was in flight.
            val startGeneration = generation
            when (contactType) {
                // External contacts follow the same flow as the other network types, but wrap it
                // in a condition instead of returning early and pass every argument through Input
                // wrappers.
                ContactType.EXTERNAL -> {
                    val meta = pagedContactsHistory.getMeta(contactType)
                    // A missing meta means this type was never loaded, so the first page is
                    // requested. Once a stored meta says there is no next page, nothing happens
                    // until a reset.
                    if (meta == null || meta.hasNextPage) {
                        setLoading(true)
                        // The first request sends an empty cursor.
                        val currentPage = meta?.after ?: ""

                        // Rx2Apollo turns the Apollo call into an Observable. The query, the
                        // parsing and saving in flatMapCompletable, and both handlers all run on
                        // the io scheduler.
                        com.apollographql.apollo.rx2.Rx2Apollo.from(
                            snServiceProvider.apolloClient
                                .query(
                                    ExternalContactsQuery(
                                        search = com.apollographql.apollo.api.Input.optional(search),
                                        first = com.apollographql.apollo.api.Input.fromNullable(pageSize),
                                        after = com.apollographql.apollo.api.Input.fromNullable(currentPage),
                                        type = com.apollographql.apollo.api.Input.absent(),
                                    )
                                )
                        )
                            .flatMapCompletable { response ->
                                if (startGeneration != generation) return@flatMapCompletable io.reactivex.Completable.complete()
                                // Reaching here means no reset happened since the request began.
                                // Worked example: a first response with filteredTotal 57,
                                // endCursor "c20" and hasNextPage true stores (57, "c20", 20,
                                // true, 1), and the next call requests the page after "c20".
                                // Missing fields fall back to 0, "" and false, so a response
                                // without page info ends paging for this type.
                                val contactsResponse = response.data()?.externalContacts
                                val pageInfo = contactsResponse?.pageInfo
                                // The page number comes from the meta read before the request,
                                // because the new val is not yet in scope inside its own
                                // initializer. It is 1 on a first load.
                                val meta = GraphqlMeta(
                                    contactsResponse?.filteredTotal ?: 0,
                                    pageInfo?.endCursor ?: "",
                                    pageSize,
                                    pageInfo?.hasNextPage ?: false,
                                    meta?.page ?: 1
                                )
                                // The meta is written before the contacts are saved, so by the
                                // time this page reaches the cache the store already holds the
                                // cursor past it.
                                pagedContactsHistory.putMeta(contactType, meta)
                                contactCache.saveContactSet(
                                    PagedContactsResponse(
                                        meta,
                                        ContactType.EXTERNAL,
                                        contactsResponse?.edges?.map {
                                            // Each edge's node must be the AsContact form. A null
                                            // edge or another node form makes the cast throw, and
                                            // the exception reaches the error handler below.
                                            Contacts.ExternalUser.converter()
                                                .invoke(it?.node?.asContact as ExternalContactsQuery.AsContact)
                                        } ?: emptyList()
                                    )
                                )
                            }
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.schedulers.Schedulers.io())
                            .subscribe({
                                // Success and failure both go through finishLoad, so the flag
                                // clears and an overtaken load restarts either way.
                                finishLoad(startGeneration)
                            }, { e ->
                                finishLoad(startGeneration)
                                // A failed request leaves the stored meta as it was, so the next
                                // boundary event asks for the same cursor again.
                                e.printStackTrace()
                                // postValue is required here because this handler runs on an io
                                // thread.
                                errorEvents.postValue(e)
                            })
                    }
                }
                // Prospects, servicers, app users and partners share one pattern: return early
                // when the stored meta has no next page, otherwise request the page after the
                // stored cursor with a fixed sort string.
                ContactType.PROSPECT -> {
                    val meta = pagedContactsHistory.getMeta(contactType)
                    // Returning here leaves the loading flag false, since reload cleared it just
                    // before calling startLoad.
                    if (meta != null && !meta.hasNextPage) return
                    setLoading(true)
                    com.apollographql.apollo.rx2.Rx2Apollo.from(
                        snServiceProvider.apolloClient
                            .query(
                                ProspectContactsQuery(
                                    first = pageSize,
                                    after = meta?.after ?: "",
                                    searchQuery = com.apollographql.apollo.api.Input.optional(search),
                                    sortValue = com.apollographql.apollo.api.Input.fromNullable("sort_val ASC number LAST")
                                )
                            )
                    )
                        .flatMapCompletable { response ->
                            if (startGeneration != generation) return@flatMapCompletable io.reactivex.Completable.complete()
                            // Every result field is nullable. A missing connection yields an empty
                            // page, a total of 0 and no next page.
                            val connection = response.data()?.prospects
                            val pageInfo = connection?.pageInfo
                            val meta = GraphqlMeta(
                                connection?.filteredTotal ?: 0,
                                pageInfo?.endCursor ?: "",
                                pageSize,
                                pageInfo?.hasNextPage ?: false,
                                meta?.page ?: 1
                            )
                            pagedContactsHistory.putMeta(contactType, meta)
                            contactCache.saveContactSet(
                                PagedContactsResponse(
                                    meta,
                                    ContactType.PROSPECT,
                                    connection?.nodes?.map {
                                        Contact.ProspectContact.converter().invoke(it)
                                    } ?: emptyList()
                                )
                            )
                        }
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe({
                            finishLoad(startGeneration)
                        }
                        ) { e ->
                            finishLoad(startGeneration)
                            e.printStackTrace()
                            errorEvents.postValue(e)
                        }
                }
                // Same early return and cursor handling as prospects; only the query, the
                // connection read and the converter differ.
                ContactType.SERVICER -> {
                    val meta = pagedContactsHistory.getMeta(contactType)
                    if (meta != null && !meta.hasNextPage) return
                    setLoading(true)
                    com.apollographql.apollo.rx2.Rx2Apollo.from(
                        snServiceProvider.apolloClient
                            .query(
                                ServicerContactsQuery(
                                    first = pageSize,
                                    after = meta?.after ?: "",
                                    searchQuery = com.apollographql.apollo.api.Input.optional(search),
                                    sortValue = com.apollographql.apollo.api.Input.fromNullable("sort_val ASC number LAST")
                                )
                            )
                    )
                        .flatMapCompletable { response ->
                            if (startGeneration != generation) return@flatMapCompletable io.reactivex.Completable.complete()
                            val connection = response.data()?.servicers
                            val pageInfo = connection?.pageInfo
                            val meta = GraphqlMeta(
                                connection?.filteredTotal ?: 0,
                                pageInfo?.endCursor ?: "",
                                pageSize,
                                pageInfo?.hasNextPage ?: false,
                                meta?.page ?: 1
                            )
                            pagedContactsHistory.putMeta(contactType, meta)
                            contactCache.saveContactSet(
                                PagedContactsResponse(
                                    meta,
                                    ContactType.SERVICER,
                                    connection?.nodes?.map {
                                        Contact.Servicer.converter().invoke(it)
                                    } ?: emptyList()
                                )
                            )
                        }
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe({
                            finishLoad(startGeneration)
                        }
                        ) { e ->
                            finishLoad(startGeneration)
                            e.printStackTrace()
                            errorEvents.postValue(e)
                        }
                }
                // App users are the only type here searched over a fixed list of fields (email,
                // name, last name). They are also scoped to the current profile's guid, which is
                // why reload fetches the profile first.
                ContactType.APP_USER -> {
                    val meta = pagedContactsHistory.getMeta(contactType)
                    if (meta != null && !meta.hasNextPage) return
                    setLoading(true)
                    com.apollographql.apollo.rx2.Rx2Apollo.from(
                        snServiceProvider.apolloClient
                            .query(
                                AppUsersQuery(
                                    first = pageSize,
                                    after = meta?.after ?: "",
                                    search = com.apollographql.apollo.api.Input.optional(search),
                                    order = com.apollographql.apollo.api.Input.fromNullable("sort_val ASC number LAST"),
                                    searchFields = com.apollographql.apollo.api.Input.fromNullable(listOf("email", "name", "last_name")),
                                    servicerProfileGuid = servicerProfileGuid
                                )
                            )
                    )
                        .flatMapCompletable { response ->
                            if (startGeneration != generation) return@flatMapCompletable io.reactivex.Completable.complete()
                            val connection = response.data()?.appUsers
                            val pageInfo = connection?.pageInfo
                            val meta = GraphqlMeta(
                                connection?.filteredTotal ?: 0,
                                pageInfo?.endCursor ?: "",
                                pageSize,
                                pageInfo?.hasNextPage ?: false,
                                meta?.page ?: 1
                            )
                            pagedContactsHistory.putMeta(contactType, meta)
                            contactCache.saveContactSet(
                                PagedContactsResponse(
                                    meta,
                                    ContactType.APP_USER,
                                    connection?.nodes?.map {
                                        Contact.AppUser.nodeConverter().invoke(it)
                                    } ?: emptyList()
                                )
                            )
                        }
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe({
                            finishLoad(startGeneration)
                        }
                        ) { e ->
                            finishLoad(startGeneration)
                            e.printStackTrace()
                            errorEvents.postValue(e)
                        }
                }
                ContactType.BORROWER -> {
                    // Loans are refreshed through the loan sync manager, which has no cursor here:
                    // one refresh brings every borrower and stores a meta with no next page, so
                    // the contacts it saves don't start another; no loading state is set.
                    if (pagedContactsHistory.getMeta(contactType)?.hasNextPage == false) return
                    // Nothing returned by this call is observed here, so its outcome never reaches
                    // errorEvents or loadingState.
                    loansPuller.refresh(LoanSource.LOANS)
                }
                ContactType.PHONE_CONTACT -> {
                    // No stored meta is checked, so every boundary event that claims this loader
                    // starts a full device pass again.
                    setLoading(true)
                    // Device contacts load in one pass; only the total count is kept as meta. On
                    // failure loading is cleared and the error reaches observers through
                    // errorEvents.
                    phoneContactsPuller.loadContactsAsync().subscribe({ meta ->
                        pagedContactsHistory.putMeta(contactType, GraphqlMeta(meta.totalItems))
                        setLoading(false)
                    }, { e ->
                        setLoading(false)
                        e.printStackTrace()
                        errorEvents.postValue(e)
                    }, { setLoading(false) })
                }
                ContactType.PARTNER -> {
                    val meta = pagedContactsHistory.getMeta(contactType)
                    if (meta != null && !meta.hasNextPage) return
                    setLoading(true)
                    com.apollographql.apollo.rx2.Rx2Apollo.from(
                        snServiceProvider.apolloClient
                            .query(
                                PartnerContactsQuery(
                                    first = pageSize,
                                    after = meta?.after ?: "",
                                    type = com.apollographql.apollo.api.Input.absent(),
                                    searchQuery = com.apollographql.apollo.api.Input.optional(search),
                                    sortValue = com.apollographql.apollo.api.Input.fromNullable("sort_val ASC number LAST")
                                )
                            )
                    )
                        .flatMapCompletable { response ->
                            if (startGeneration != generation) return@flatMapCompletable io.reactivex.Completable.complete()
                            // Partner results sit one level deeper, under result.connection. The
                            // type filter is left absent, as for external contacts.
                            val connection = response.data()?.result?.connection
                            val pageInfo = connection?.pageInfo
                            val meta = GraphqlMeta(
                                connection?.filteredTotal ?: 0,
                                pageInfo?.endCursor ?: "",
                                pageSize,
                                pageInfo?.hasNextPage ?: false,
                                meta?.page ?: 1
                            )
                            pagedContactsHistory.putMeta(contactType, meta)
                            contactCache.saveContactSet(
                                PagedContactsResponse(
                                    meta,
                                    ContactType.PARTNER,
                                    connection?.nodes?.map {
                                        Contact.Partner.converter().invoke(it)
                                    } ?: emptyList()
                                )
                            )
                        }
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe({
                            finishLoad(startGeneration)
                        }
                        ) { e ->
                            finishLoad(startGeneration)
                            e.printStackTrace()
                            errorEvents.postValue(e)
                        }
                }
                // Hermes contacts are the only type not sent the search term. Instead they are
                // filtered by the servicer profile guid and available partnership, and sorted by
                // first name ascending.
                ContactType.HERMES -> {
                    val meta = pagedContactsHistory.getMeta(contactType)
                    if (meta != null && !meta.hasNextPage) return
                    setLoading(true)
                    com.apollographql.apollo.rx2.Rx2Apollo.from(
                        snServiceProvider.apolloClient
                            .query(
                                HermesContactsQuery(
                                    servicerProfileGuid = com.apollographql.apollo.api.Input.fromNullable(
                                        ProfileTypeFilter(
                                            servicerProfileGuid,
                                            ProfileType.SERVICER_PROFILE
                                        )
                                    ),
                                    contactFilter = com.apollographql.apollo.api.Input.fromNullable(
                                        ContactFilter(availablePartnership = com.apollographql.apollo.api.Input.fromNullable(true))
                                    ),
                                    sort = com.apollographql.apollo.api.Input.fromNullable(SortInput(SortField.FIRST_NAME, SortOrder.ASC)),
                                    first = com.apollographql.apollo.api.Input.fromNullable(pageSize),
                                    after = com.apollographql.apollo.api.Input.fromNullable(meta?.after ?: "")
                                )
                            )
                    )
                        .map<HermesContactsQuery.Result> { it.data()?.result }
                        .flatMapCompletable { result ->
                            if (startGeneration != generation) return@flatMapCompletable io.reactivex.Completable.complete()
                            // The map above must produce a non-null result. RxJava 2 rejects a
                            // null from a mapper by throwing, and that error reaches the error
                            // handler, so these fields are read without fallbacks.
                            val nodes = result.nodes
                            val pageInfo = result.pageInfo
                            val meta = GraphqlMeta(
                                result.filteredTotal,
                                pageInfo.endCursor ?: "",
                                pageSize,
                                pageInfo.hasNextPage,
                                meta?.page ?: 1
                            )
                            pagedContactsHistory.putMeta(contactType, meta)
                            contactCache.saveContactSet(
                                PagedContactsResponse(
                                    meta,
                                    ContactType.HERMES,
                                    nodes?.filterNotNull()?.map {
                                        Contacts.HermesUser.gqlConverter.invoke(it.contact.fragments.hermesContactFragment)
                                    } ?: emptyList()
                                )
                            )
                        }
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe({
                            finishLoad(startGeneration)
                        },
                            { e ->
                                finishLoad(startGeneration)
                                e.printStackTrace()
                                errorEvents.postValue(e)
                            }
                        )
                }
                else -> {
                }
            }
        }

        /**
         * Writes both this loader's own flag, which reload reads when claiming, and the shared
         * LiveData. postValue lets it be called from io threads.
         */
        private fun setLoading(value: Boolean) {
            this.loading = value
            loadingState.postValue(value)
        }

        /** A load that a reset or a new search overtook drops its page and starts again from the new meta. */
        private fun finishLoad(startGeneration: Int) {
            // This must come first. reload proceeds only when the flag is false, so restarting
            // before clearing it would do nothing.
            setLoading(false)
            // Example: a load starts at generation 3 and updateSearch raises it to 4. The response
            // is dropped, and here 3 != 4 triggers a fresh reload with the new search.
            if (startGeneration != generation) reload(search)
        }

        fun reload(search: String) {
            // The flag is tested and set under this loader's lock. Of two concurrent calls only
            // one goes on, and a call made while a tracked request runs returns at once.
            val claimed = synchronized(this) { if (loading) false else { loading = true; true } }
            if (claimed) {
                // The profile is fetched on every reload; the app user and Hermes queries need its
                // contact guid, and other types ignore it. Clearing the flag and calling startLoad
                // happen under the same lock as the claim, so no other reload can claim in
                // between. startLoad sets the flag again only for types that make a tracked
                // request. The completion handler clears the flag as well.
                profileProvider.loadCurrentProfile(networkOnly = false)
                    .subscribe(
                        { profile -> synchronized(this) { loading = false; startLoad(search, profile.contactID.guid) } },
                        { e -> loading = false; logUtils.logError(e) },
                        { loading = false }
                    )
            }
        }

    }

    /**
     * One loader per type in the source category. A repeated type keeps only the last loader, and
     * an empty list makes every callback do nothing. Although declared last, it is initialized
     * during construction, before the paging library can call back.
     */
    private val loaders: Map<ContactType, ContactLoader> =
        source.types.map { it to ContactLoader(it) }.toMap()

}
