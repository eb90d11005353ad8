/*
 * Holds the pricing screen's state as LiveData and fills it from GraphQL queries that tryLaunch
 * runs on the IO dispatcher. fetchPricingForm turns the server's form JSON into a Form for
 * customForm. searchProducts sends a filled Form back, then publishes the parsed Quote followed by
 * QuoteLoaded on state. selectProduct takes one scenario out of that quote and puts it into
 * product. Thrown errors, missing payloads and failed selections all end as an Error status on
 * state.
 */
package com.ralmetia.pricing.controllers

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.customform.Form
import com.ralmetia.eligibility.model.Quote
import com.ralmetia.eligibility.model.QuoteProductScenario
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.common.util.tryLaunch
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import unnamed.PricingFormQuery
import unnamed.ProductSearchQuery

class MortechViewModel(app: Application) : SNBaseViewModel(app) {

    /**
     * The app component fills this field in init, and every query reads it. Reading it before
     * injection throws.
     */
    @Inject
    lateinit var snServiceProvider: ServiceClients

    private val mutableCustomForm = MutableLiveData<Form>()
    val customForm: LiveData<Form> get() = mutableCustomForm

    private val mutableQuote = MutableLiveData<Quote?>()
    val quote: LiveData<Quote?> get() = mutableQuote

    private val mutableProduct = MutableLiveData<QuoteProductScenario?>()
    val product: LiveData<QuoteProductScenario?> get() = mutableProduct

    private val mutableState = MutableLiveData<PendingStatus?>()
    val state: LiveData<PendingStatus?> get() = mutableState

    init {
        GlobalApplication.appComponent.inject(this)
    }

    /**
     * Null guids are passed as optional inputs. If the form is missing anywhere along the response
     * path, the generic error is posted instead of a form.
     */
    fun fetchPricingForm(productGuid: String? = null, rateGuid: String? = null, appGuid: String? = null) = tryLaunch(
        context = Dispatchers.IO,
        block = {
            (snServiceProvider.apolloClient.query(PricingFormQuery(
                Input.optional(productGuid),
                Input.optional(rateGuid),
                Input.optional(appGuid)
            )).await().data?.pricingForm?.customForm?.form)
                ?.let {
                    // The JSON is parsed on the IO thread, so the result reaches observers through
                    // postValue rather than setValue.
                    val json = JSONObject(it)
                    val customForm = Form.fromJson(json)
                    mutableCustomForm.postValue(customForm)
                }
                ?: showErrorCompletingRequest()
        }, onError = ::handlePricingError)

    /** The pricing form prefilled from the loan (a loan GUID or remote application id), or a blank one. */
    fun loadRates(loanId: String? = null) = fetchPricingForm(appGuid = loanId)

    /**
     * Reads the quote's current value at once. With no quote loaded, or no scenario returned for
     * those indexes, the generic error is posted.
     */
    fun selectProduct(productIndex: Int, scenarioIndex: Int) = mutableQuote.value?.getProductScenario(productIndex, scenarioIndex)?.let {
        mutableProduct.postValue(it)
    } ?: showErrorCompletingRequest()

    /**
     * Form.requestJson serializes the filled form into the query. A search result that is not a
     * String counts as missing. Any GraphQL error message is posted after the result handling, so
     * it follows QuoteLoaded or the generic error on state.
     */
    fun searchProducts(customForm: Form) = tryLaunch(
        context = Dispatchers.IO,
        block = {
            val response = snServiceProvider.apolloClient.query(ProductSearchQuery(Form.requestJson(customForm))).await()
            (response.data?.pricing?.search as? String)
                ?.let {
                    // The new quote is emitted before the state reports it loaded.
                    mutableQuote.postValue(Quote.parser(JSONObject(it)))
                    mutableState.postValue(PendingStatus.QuoteLoaded)
                }
                ?: showErrorCompletingRequest()
            response.errors?.firstOrNull()?.let { showErrorMessage(it.message) }
    }, onError = ::handlePricingError)

    /**
     * Stays null until selectProduct has posted a scenario and the main thread has applied it.
     */
    fun getProductDetails() = product.value?.product

    /**
     * The throwable is not inspected, so every exception from the two launches shows the same
     * generic message.
     */
    private fun handlePricingError(error: Throwable) {
        showErrorCompletingRequest()
    }

    private fun showErrorCompletingRequest() = showErrorMessage(R.string.error_completing_request)

    /**
     * The text is resolved from the application's resources before posting, so observers receive
     * plain text.
     */
    private fun showErrorMessage(@StringRes id: Int) {
        showErrorMessage(app.getString(id))
    }

    private fun showErrorMessage(text: String) {
        // These errors carry no title, only the message text.
        mutableState.postValue(PendingStatus.Error(null, text))
    }
}
