package com.ralmetia.pricing.utils

import com.ralmetia.api.client.ServiceClients
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.customform.Form
import com.ralmetia.eligibility.model.FeeList
import com.ralmetia.eligibility.model.IneligibleSearch
import com.ralmetia.eligibility.model.Quote
import com.ralmetia.loans.client.model.LoanId
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Optimal Blue pricing calls. The pricing form of the last loan, and the ineligible products and
 * fees of each search, are kept until the session ends (clearCache). Ineligible products and fees
 * arrive on the main thread, where their screens bind them.
 */
class OBUtils(private val api: ServiceClients) {
    lateinit var settingsStore: SettingsStore

    private var searchForm: Pair<String?, Form>? = null
    private val ineligibleProducts = HashMap<String, IneligibleSearch>()
    private val fees = HashMap<Pair<String, String>, FeeList>()

    /** The pricing form for the loan; refresh skips the cached one. */
    fun getSearchForm(refresh: Boolean, loanId: LoanId?): Single<Form> {
        val cached = searchForm
        if (!refresh && cached != null && cached.first == loanId?.guid) {
            return Single.just(cached.second)
        }
        return (loanId?.let { api.service.getNewPricingForm(it.guid) } ?: api.service.getNewPricingForm())
            .doOnSuccess { searchForm = loanId?.guid to it }
    }

    /** Runs the search the filled form describes. */
    fun getQuote(form: Form): Single<Quote> = api.service.searchOb(form)

    fun getIneligibleProducts(quote: Quote): Single<IneligibleSearch> {
        ineligibleProducts[quote.searchId]?.let { return Single.just(it) }
        return api.service.getIneligibleProducts(quote.searchId)
            .doOnSuccess { ineligibleProducts[quote.searchId] = it }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getFees(quote: Quote, productId: String): Single<FeeList> {
        val key = quote.searchId to productId
        fees[key]?.let { return Single.just(it) }
        return api.service.getFees(quote.searchId, productId)
            .doOnSuccess { fees[key] = it }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun clearCache() {
        searchForm = null
        ineligibleProducts.clear()
        fees.clear()
    }

    class OBError(message: String?) : Exception(message)
}
