/*
 * Serves link responses for contacts from three layers: a five-entry in-memory LRU cache, a local
 * database and the remote service. loadLinks builds lazy Maybe chains and tries memory, then the
 * database, then a REST call zipped with a GraphQL query. Remote results are saved to the
 * database, then to memory, and a per-request timestamp is stored. Update and delete calls write
 * their responses through the same save-then-cache path. clearAndRefresh empties the memory and
 * database stores, and loadLinks delivers its result on the Android main thread.
 */
package com.ralmetia.contact.sharing

import android.util.LruCache
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.maybeOf
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contacts.ButtonType
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.DeleteLinksRequest
import com.ralmetia.contacts.GetLinksRequest
import com.ralmetia.contacts.LinkRequest
import com.ralmetia.contacts.LinksResponse
import com.ralmetia.contacts.UpdateLinksRequest
import com.ralmetia.core.data.CacheKey
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Maybes
import io.reactivex.schedulers.Schedulers
import unnamed.LinksQuery
import unnamed.convertToLinks

/**
 * Links repository.  Handles fetching of links from the API, the local database and an in-memory cache
 */
class LinksRepository(
        private val prefs: SettingsStore,
        private val linksDb: LinkRepository,
        private val serviceProvider: ServiceClients,
        private val sessionStorage: SessionStorage,
        private val userPermissions: UserPermissions,
        private val app: GlobalApplication
) {

    private val linkCache: LinkCache = LinkCache()

    private class LinkCache {

        private val cache: LinkLruCache = LinkLruCache(5)

        fun clear() {
            cache.evictAll()
        }

        operator fun get(key: LinkRequest): LinksResponse? {
            return cache.get(key)
        }

        fun put(key: LinkRequest, value: LinksResponse) {
            cache.put(key, value)
        }

        private class LinkLruCache(size: Int) : LruCache<LinkRequest, LinksResponse>(size) {

            /**
             * Every entry counts as 1, so the capacity of 5 means five requests; adding a sixth
             * evicts the least recently used one.
             */
            override fun sizeOf(key: LinkRequest, value: LinksResponse): Int {
                return 1
            }
        }
    }

    fun clearAndRefresh() {
        this.linkCache.clear()
        // Database errors are swallowed and the disposable is dropped, so the clear runs without
        // the caller waiting for it.
        this.linksDb.clear().onErrorComplete().subscribe()
    }

    fun updateContactLinks(contactID: ContactReference, linkIds: List<String>): Maybe<LinksResponse> {

        // The response is saved and cached under this DeleteLinksRequest, not under the request
        // used for loading.
        val request = DeleteLinksRequest(linkIds, contactID, false)

        return serviceProvider.service
            .deleteLinks(request)
            .flatMap { response -> linksDb.saveResponse(request, response) }
            .flatMap { response -> cache(request, response) }
    }

    fun loadLinks(
        request: LinkRequest, forceRefresh: Boolean
    ): Maybe<LinksResponse> {
        // When forceRefresh is true the filter empties this chain, so the memory cache is not
        // read.
        val localObservable =
            maybeOf(request)
                .filter { !forceRefresh }
                .flatMap { r -> maybeOf(linkCache[r]) }

        val dbObservable =
            maybeOf(request)
                .filter { !forceRefresh }
                .flatMap { r -> linksDb.loadResponse(r) }

        // Empty database responses are skipped so that concat falls through to the API. Non-empty
        // ones are put back into memory.
        val dbLoadedObservable =
            dbObservable
                .filter(LinksResponse::isNotEmpty)
                .flatMap { response -> cache(request, response) }

        // A missing contact reference, type, guid or activation code is sent as an empty string
        // rather than failing.
        val rest =

            serviceProvider.service
                .getLinks(request.contactID?.contactType?.key ?: "",
                    request.contactID?.guid ?: "",
                    !request.merged,
                    prefs.getStringOrDefault(PrefKey.ACTIVATION_CODE) ?: "")
        // When the user has this permission, GraphQL is skipped and a default LinksResponse
        // supplies the buttons and cacheTtl. firstElement keeps only the first query result.
        val graphql = if (!userPermissions.hasPermission("web_calcs_19_9_0_enabled")) {
            com.apollographql.apollo.rx2.Rx2Apollo.from(
                serviceProvider.apolloClient
                    .query(LinksQuery(request.contactID?.guid ?: ""))
            )
                .firstElement()
                .map { response ->
                    LinksResponse(buttons = response.convertToLinks())
                }
        } else {
            Maybe.just(LinksResponse())
        }

        // Links, baseUrl, buttonTypes, punchOutEnabled and hasLoAccess come from the REST response,
        // while buttons and cacheTtl come from the second source.
        val apiLoadedObservable =
            Maybes.zip(rest, graphql) { api, buttons ->
                LinksResponse(
                    api.links, api.baseUrl, buttons.buttons, api.buttonTypes,
                    api.punchOutEnabled, buttons.cacheTtl, api.hasLoAccess
                )
            }
                .subscribeOn(Schedulers.io())
                .flatMap { response -> linksDb.saveResponse(request, response) }
                .flatMap { response -> cache(request, response) }
                .doOnSuccess {
                    // The timestamp is keyed by request.hashCode, so requests with equal hashes
                    // share one timestamp.
                    prefs.putPrefixedString(
                        CacheKey.LAST_LINKS_UPDATE, request.hashCode().toString(),
                        System.currentTimeMillis().toString()
                    )
                }

        // A missing timestamp reads as 0, so a first load always counts as stale. For example, a
        // save at time t means that at t + 90,000,000 ms the age exceeds 86,400,000 ms, and the
        // API is called.
        val lastLinksUpdateTime =
            prefs.getPrefixedString(CacheKey.LAST_LINKS_UPDATE, request.hashCode().toString())
                ?.toLong()
                ?: 0
        // Links older than one day (in milliseconds) are reloaded from the API
        val apiLoadNeeded = lastLinksUpdateTime < System.currentTimeMillis() - 86400000L

        // When offline, even forced or stale loads use the concat. concat subscribes to each
        // source only after the previous one completes empty, and firstElement takes the first
        // result, so the API runs only when memory and the database yield nothing.
        return (if ((forceRefresh || apiLoadNeeded) && app.isConnected) {
            apiLoadedObservable
        } else {
            Maybe.concat(localObservable, dbLoadedObservable, apiLoadedObservable).firstElement()
        })
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLinksResponse(forceRefresh: Boolean): Maybe<LinksResponse> {
        return loadLinks(
            GetLinksRequest(sessionStorage.getContactInfo()), forceRefresh
        )
    }

    fun getLinks(forceRefresh: Boolean): Single<List<ButtonType>> {
        // When no response arrives, the result is an empty list instead of an error.
        return getLinksResponse(forceRefresh)
            .map(Function<LinksResponse, List<ButtonType>> { it.buttonTypes })
            .toSingle(emptyList())
    }

    fun updateLinks(links: List<ContactLink>, abstractContact: Contact): Single<List<ContactLink>> {
        return updateLinksForContact(links, abstractContact.reference)
    }

    fun updateLinksForContact(
        links: List<ContactLink>,
        contactID: ContactReference
    ): Single<List<ContactLink>> {
        val request = UpdateLinksRequest(links, contactID)

        // An empty Maybe from the service becomes an empty list.
        return serviceProvider.service.updateLinks(request)
            .flatMap { response -> linksDb.saveResponse(request, response) }
            .flatMap { response -> cache(request, response) }
            .map { response -> response.links }
            .toSingle(emptyList())
    }

    /**
     * Re-emits the response after storing it, so it can be used inside flatMap chains.
     */
    private fun cache(request: LinkRequest, response: LinksResponse): Maybe<LinksResponse> {
        linkCache.put(request, response)
        return maybeOf(response)
    }
}
