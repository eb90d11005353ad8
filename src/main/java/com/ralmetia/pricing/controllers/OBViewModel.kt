/*
 * Drives a pricing flow: it loads a search form, runs a product search through a GraphQL client,
 * keeps the returned quote and the scenario the user picks, then locks that rate or submits
 * compliance answers. Each network call runs in tryLaunch on IO or Main and reports its outcome as
 * a PendingStatus on one event stream, errorEvents, while forms, quote and selected rate sit in
 * separate LiveData. Locking reads the selected rate, so selectProduct has to succeed after a
 * quote is loaded and before lockRate is called. Thrown exceptions, server error fragments and
 * GraphQL errors are each turned into PendingStatus values.
 */
package com.ralmetia.pricing.controllers

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.api.util.ResourceUtils
import com.ralmetia.util.isFalsy
import com.ralmetia.util.isTruthy
import com.ralmetia.common.util.toJsonString
import com.ralmetia.common.util.tryLaunch
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.customform.Form
import com.ralmetia.eligibility.model.Quote
import com.ralmetia.eligibility.model.QuoteProductScenario
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.pricing.utils.OBUtils
import fragment.ObError as OBErrorInfo
import io.reactivex.Single
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.await
import org.json.JSONObject
import type.LockStatus
import type.ResponseTypes
import unnamed.GetComplianceQuestionsQuery
import unnamed.ObLockRateMutation
import unnamed.ObProductSearchMutation
import unnamed.SubmitComplianceQuestionsMutation

class OBViewModel(app: Application): SNBaseViewModel(app) {
    @Inject lateinit var snServiceProvider: ServiceClients
    @Inject lateinit var obUtils: OBUtils

    init {
        // The injected fields are lateinit and only become usable once this component injection in
        // init has run.
        GlobalApplication.appComponent.inject(this)
    }

   private val searchForm = MutableLiveData<Form>()
   val searchFormData: LiveData<Form> = searchForm

   private val productForm = MutableLiveData<Form>()
   val productFormData: LiveData<Form> = productForm

   private val complianceForm = MutableLiveData<Form>()
   val complianceFormData: LiveData<Form> = complianceForm

   private val quote = MutableLiveData<Quote>()
   val quoteData: LiveData<Quote> = quote

   private val selectedRate = MutableLiveData<QuoteProductScenario>()
   val selectedRateData: LiveData<QuoteProductScenario> = selectedRate

   /**
    * Carries success states such as QuoteLoaded, ComplianceLoaded and Locked as well as failures,
    * so observers branch on the status subtype.
    */
   private var errorEvents = com.ralmetia.core.controllers.LiveEvent<PendingStatus>()
   var errorEventsData: LiveData<PendingStatus> = errorEvents
      private set

   fun getSelectedProduct() = selectedRateData.value?.product

   /**
    * Three response types map to their own statuses carrying the server's label and message; any
    * other type falls back to a generic Error.
    */
   private fun handleOBError(error: OBErrorInfo) {
      when (error.errorType) {
         ResponseTypes.INVALID_PRODUCT_ERROR -> errorEvents.postValue(PendingStatus.InvalidProduct(error.label, error.message))
         ResponseTypes.EXPIRED_SEARCH_ERROR -> errorEvents.postValue(PendingStatus.ExpiredSearch(error.label, error.message))
         ResponseTypes.COMPLIANCE_QUESTION_ANSWER_ERROR -> errorEvents.postValue(PendingStatus.ComplianceAnswerError(error.label, error.message))
         else -> postError(error.label, error.message)
      }
   }

   /**
    * A null label or message is replaced by a string resource, so every Error status has both
    * texts.
    */
   private fun postError(label: String? = null, message: String? = null) {
      errorEvents.postValue(PendingStatus.Error(
         label ?: ResourceUtils.getString(this, R.string.err),
         message ?: ResourceUtils.getString(
            this,
            R.string.error_completing_request
         )
      ))
   }

   private fun postGenericOBError(t: Throwable) {
      postError(message = t.message)
   }

   /**
    * filterProducts changes the current quote object in place and the same instance is posted
    * again; with no quote loaded, null is posted.
    */
   fun updateQuote(str: String) {
      val updatedQuote = quoteData.value
      updatedQuote?.filterProducts(str)
      quote.postValue(updatedQuote)
   }

   fun getComplianceQuestions(businessChannel: Int?) = tryLaunch(Dispatchers.IO, {
      val response = snServiceProvider.apolloClient.query(GetComplianceQuestionsQuery(
         Input.optional(businessChannel)
      )).await().data
      // A missing response or missing questions ends in ComplianceEmpty rather than an error.
      val complianceJson = response?.obComplianceQuestions.toJsonString()

      if (complianceJson != null) {
         // The form is posted before ComplianceLoaded, so an observer of the event sees the new
         // form value.
         complianceForm.postValue(Form.fromJson(JSONObject(complianceJson)))
         errorEvents.postValue(PendingStatus.ComplianceLoaded)
      } else {
         errorEvents.postValue(PendingStatus.ComplianceEmpty)
      }
   }, this::postGenericOBError)

   fun getFees(quote: Quote, productId: String) = obUtils.getFees(quote, productId)

   /**
    * With no quote loaded this returns a Single that fails with OBError instead of returning null.
    */
   fun getIneligibleProducts() = quote.value?.let {
      obUtils.getIneligibleProducts(it)
   } ?: Single.error(OBUtils.OBError(ResourceUtils.getString(this, R.string.error_completing_request)))

   /**
    * If no quote is loaded or no scenario is found for these indices, a generic error is posted
    * and the previous selection stays.
    */
   fun selectProduct(productIndex: Int, scenarioIndex: Int) {
      quote.value?.getProductScenario(productIndex, scenarioIndex)?.let {
         selectedRate.postValue(it)
      } ?: postError()
   }

   /**
    * The search reports no progress of its own, so this climbs on a timer towards 90 (of 100),
    * more slowly the closer it gets; the pending screen fills it to 100 when a result arrives.
    */
   fun doFakeProgress(): LiveData<Float> = liveData {
      var progress = 0f
      while (true) {
         emit(progress)
         delay(500)
         // Each step closes a tenth of the remaining gap to 90: 0, 9, 17.1, 24.39 and so on, every
         // 500 ms, so it approaches but never reaches 90.
         progress += (90f - progress) / 10f
      }
   }

   /**
    * Runs on Main because it assigns the value directly instead of posting it.
    */
   fun getSearchForm(refresh: Boolean, loanId: LoanId?) = tryLaunch(Dispatchers.Main, {
      searchForm.value = obUtils.getSearchForm(refresh, loanId).doOnError(::postGenericOBError).await()
   }, this::postGenericOBError)

   /**
    * With no selected rate nothing is sent and no status is posted.
    */
   fun lockRate(loanGuid: String) {
      selectedRate.value?.let { selectedRateData ->
         tryLaunch(Dispatchers.IO, {
            with (selectedRateData) {
               val lockRateResponse = snServiceProvider.longApolloClient.mutate(
                  ObLockRateMutation(
                     searchId = quote.searchId,
                     productId = scenario.productId,
                     loanId = loanGuid,
                     rate = scenario.getValue("rate").toDouble(),
                     price = scenario.getValue("price").toDouble(),
                     lockPeriod = scenario.getValue("lock_period").toInt(),
                     overwriteLockRate = Input.optional(false)
                  )
               ).await()
               // A null lock result posts nothing from this block; only the GraphQL errors checked
               // below can then report.
               lockRateResponse.data?.obLockRate?.let {
                  if (it.isSuccess) {
                     when (it.lockStatus) {
                        LockStatus.PENDING -> errorEvents.postValue(PendingStatus.Pending)
                        LockStatus.LOCKED -> {
                           // A LOCKED status without a lock period is treated as an error, since
                           // Locked needs the period.
                           it.lockPeriod?.let {lockPeriod ->
                              errorEvents.postValue(
                                 PendingStatus.Locked(
                                    lockPeriod
                                 )
                              )
                           } ?: postError(message = "No lock period received.")
                        }
                        // any other status, or a missing one, posts an error
                        else -> postError(message = "No lock status received.")
                     }
                  } else {
                     // An unsuccessful result without an error fragment posts no status.
                     it.error?.fragments?.obError?.let {
                        handleOBError(it)
                     }
                  }
               }

               // GraphQL errors are checked separately, so the first one is posted even after a
               // status from the block above.
               lockRateResponse.errors?.firstOrNull()?.let { postError(message = it.message) }
            }
         }, this::postGenericOBError)
      }
   }

   /**
    * Input.fromNullable leaves businessChannel undefined when null, while the Input.optional
    * arguments are sent even when their value is null.
    */
   fun productSearch(loanGuid: String, pullLoan: Boolean = true, updateValues: String? = null, businessChannel: Int? = null) = tryLaunch(Dispatchers.IO, {
      val searchResponse = snServiceProvider.longApolloClient.mutate(ObProductSearchMutation(
         loanGuid = loanGuid,
         pullLoan = Input.optional(pullLoan),
         updateValues = Input.optional(updateValues),
         businessChannel = Input.fromNullable(businessChannel)
      )).await()

      searchResponse.data?.obProductSearch?.let {
         when (it.success) {
            true -> {
               it.searchResults?.let { searchObject ->
                  quote.postValue(Quote.parser(JSONObject(searchObject)))
                  errorEvents.postValue(PendingStatus.QuoteLoaded)
               }
            }
            false -> {
               it.customForm?.let { customForm ->
                  productForm.postValue(Form.fromJson(JSONObject(customForm)))
                  // The flag is true only when missingLosFields is exactly true; a null counts as
                  // false.
                  errorEvents.postValue(PendingStatus.MissingFields(it.missingLosFields == true))
               }

               // A failed search may carry both a custom form and an error, and each is posted.
               it.error?.fragments?.obError?.let { error ->
                  handleOBError(error)
               }
            }
         }
      }
      searchResponse.errors?.firstOrNull()?.let { postError(message = it.message) }
   }, this::postGenericOBError)

   fun submitComplianceQuestions(answers: String, loanGuid: String, businessChannel: Int?) = tryLaunch(Dispatchers.IO, {
      val apiResponse = snServiceProvider.apolloClient.mutate(
         SubmitComplianceQuestionsMutation(
            answers,
            loanGuid,
            Input.optional(businessChannel)
         )
      ).await()
      val success = apiResponse.data?.submitCompliance?.success

      if (isTruthy(success)) { errorEvents.postValue(PendingStatus.ComplianceSubmitted)}

      if(success.isFalsy()) {
         val error = apiResponse.data?.submitCompliance?.error
         if (error != null) {
            // The label and message come from the server's error fragment.
            errorEvents.postValue(PendingStatus.ComplianceAnswerError(error.fragments.obError.label, error.fragments.obError.message))
         } else {
            // With no error fragment, the answer error has no label or message.
            errorEvents.postValue(PendingStatus.ComplianceAnswerError(null, null))
         }
      }

   }, this::postGenericOBError)

   fun submitQuoteForm(form: Form): Job {
      // The form is stored synchronously before the request starts, so it is kept even if fetching
      // the quote fails.
      searchForm.value = form
      return tryLaunch(Dispatchers.Main, {
         // Assigned directly on Main, and set before QuoteLoaded is posted.
         quote.value = obUtils.getQuote(form).doOnError(::postGenericOBError).await()
         errorEvents.postValue(PendingStatus.QuoteLoaded)
      }, this::postGenericOBError)
   }
}
