/*
 * Loads a RequestResponse and keeps a copy, so later calls are served from memory before the
 * network is tried. getRequest puts the cached value ahead of a network Maybe chosen by
 * fromNetwork. A successful group-id response is written back into cachedRequest.
 */
package com.ralmetia.auth.utils

import com.ralmetia.GlobalApplication
import com.ralmetia.auth.models.RequestQuery
import com.ralmetia.auth.models.RequestResponse
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.maybeOf
import com.ralmetia.core.exceptions.NotConnectedException
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CachedRequestLoader(
    private val application: GlobalApplication,
    private val serviceProvider: ServiceClients
) {

    private var cachedRequest: RequestResponse? = null

    /**
     * Checks run in order: being offline wins even when an id or query exists, and a non-blank
     * resolvedId wins over the query. With neither, the result completes empty.
     */
    private fun fromNetwork(query: String?): Maybe<RequestResponse> = when {
        !application.isConnected -> Maybe.error(NotConnectedException())
        application.appConfig.resolvedId.isNotBlank() -> serviceProvider.service.getGroupExpertList(
            application.appConfig.resolvedId,
            application.appConfig.resolvedId,
            application.appConfig.versionName,
            application.appConfig.appId
        )
        !query.isNullOrBlank() -> serviceProvider.service.lookupLoanOfficer(RequestQuery(query))
        else -> Maybe.empty()
    }

    fun getRequest(query: String?): Maybe<RequestResponse> {
        val cached = cachedRequest.maybeOf()
        // fromNetwork runs here, so the connectivity and id checks reflect state when getRequest
        // is called, not when the result is subscribed.
        val request = fromNetwork(query)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                if (application.appConfig.resolvedId.isNotBlank() && it.experts.isNotEmpty()) {
                    this.cachedRequest = it
                }
            }
        // Concat subscribes to the network Maybe only if the cached source completes without a
        // value. The cache is not keyed by query, so a cached response answers any later query.
        return Maybe.concat(cached, request).firstElement()
    }

}
