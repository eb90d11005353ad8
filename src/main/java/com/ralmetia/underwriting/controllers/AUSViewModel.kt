/*
 * Runs an automated underwriting workflow for a loan against a GraphQL service and publishes the
 * results through four LiveData streams. Every public method starts one coroutine on
 * Dispatchers.IO through tryLaunch, awaits an Apollo query or mutation, and writes to the private
 * mutable holders. Each onError path turns a failure into an AusState. runAUS or queryRequestGuid
 * yields a request guid, and pollAUSStatus maps that request's state to Running or Finished.
 * queryAUSSummary and getAUSFinding fall back to the matching mutation when the server reports the
 * work as queued or running.
 */
package com.ralmetia.underwriting.controllers

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.isFalsy
import com.ralmetia.util.isTruthy
import com.ralmetia.util.safeSetValue
import com.ralmetia.common.util.tryLaunch
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.underwriting.UnderwritingResult
import com.ralmetia.underwriting.UnderwritingSummary
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import type.AusRequestState
import type.AusType
import unnamed.AusActiveRequestForLoanQuery
import unnamed.AusFindingQuery
import unnamed.AusFindingsMutation
import unnamed.AusFindingsSummaryMutation
import unnamed.AusRequestStatusQuery
import unnamed.AusRunMutation
import unnamed.AusSummaryQuery

class AUSViewModel(
  app: Application
) : SNBaseViewModel(app) {
  /**
   * Accessing this before the init block below runs would throw, so construction depends on
   * GlobalApplication.appComponent being available.
   */
  @Inject
  lateinit var snServiceProvider: ServiceClients

  init {
    GlobalApplication.appComponent.inject(this)
  }

  private val requestGuidMutable = MutableLiveData<String>()
  val requestGuid: LiveData<String> = requestGuidMutable

  /**
   * Fed by fetchNewAUSFindingsSummary and queryAUSSummary with a mapped DUSummary.
   */
  private val findingsMutable = MutableLiveData<UnderwritingSummary.DUSummary>()
  val findings: LiveData<UnderwritingSummary.DUSummary> = findingsMutable

  /**
   * Fed by fetchNewAUSFindings and getAUSFinding with an UnderwritingResult built from a finding
   * fragment.
   */
  private val summaryMutable = MutableLiveData<UnderwritingResult>()
  val summary: LiveData<UnderwritingResult> = summaryMutable

  /**
   * One status channel shared by every method and error handler, so a later write replaces an
   * earlier one.
   */
  private val statusMutable = MutableLiveData<AusState>()
  val status: LiveData<AusState> = statusMutable

  /**
   * getAUSFinding calls this when the finding is still queued or running. Both error lists are
   * published before the finding is checked. So when the finding is missing, an error status is
   * followed by Unavailable, and postValue may deliver only that last one.
   */
  private fun fetchNewAUSFindings(loanGuid: String, ausType: AusType) {
    tryLaunch(
      Dispatchers.IO,
      block = {
        val mutation = snServiceProvider.apolloClient.mutate(AusFindingsMutation(loanGuid, ausType)).await()
        postFindingsErrors(mutation.errors?.map { it.message })
        postFindingsErrors(mutation.data?.ausFindings?.errors?.mapNotNull { it.message })

        val finding = mutation.data?.ausFindings?.finding?.fragments?.ausFindingFields
        if (finding != null) summaryMutable.postValue(UnderwritingResult.DUFinding.FACTORY.creator(finding))
        else statusMutable.postValue(AusState.Unavailable)
      },
      onError = {
        statusMutable.postValue(AusState.Unavailable)
      }
    )
  }

  /**
   * Joins messages with newlines and posts only when isTruthy accepts the result, so a null list
   * posts nothing. Null messages are joined as text, so a list of "a" and null becomes a, a
   * newline, then the word null.
   */
  private fun postFindingsErrors(findingsErrors: List<String?>?) {
    val error = findingsErrors?.joinToString("\n")
    if (isTruthy(error)) statusMutable.postValue(AusState.AUS_FINDINGS_ERROR(error))
  }

  /**
   * Unlike postFindingsErrors, this always posts. A null list gives AUS_SUMMARY_ERROR(null), and
   * an empty list gives an empty message.
   */
  private fun postSummaryErrors(summaryErrors: List<String>?) {
    val messages = summaryErrors?.joinToString("\n")
    if (messages != null) statusMutable.safeSetValue(AusState.AUS_SUMMARY_ERROR(messages))
    else statusMutable.safeSetValue(AusState.AUS_SUMMARY_ERROR(null))
  }

  fun fetchNewAUSFindingsSummary(loanGuid: String, ausType: AusType) {
    tryLaunch(
      Dispatchers.IO,
      block = {
        val response = snServiceProvider.apolloClient.mutate(AusFindingsSummaryMutation(loanGuid, ausType)).await()
        val summary = response.data?.ausFindingsSummary?.summary?.fragments?.ausSummaryFields

        if (summary != null) {
          // Returning here keeps the Empty status below from overwriting a successful summary.
          findingsMutable.safeSetValue(UnderwritingSummary.DUSummary.FACTORY.mapper(summary))
          return@tryLaunch
        }
        statusMutable.safeSetValue(AusState.Empty)
      },
      onError = { exception ->
        statusMutable.postValue(AusState.AUS_SUMMARY_ERROR(exception.message))
      }
    )
  }

  /**
   * Reads the stored finding. When the server says it is still queued or running, this hands off
   * to fetchNewAUSFindings instead of publishing.
   */
  fun getAUSFinding(loanGuid: String, ausType: AusType) {
    tryLaunch(
      Dispatchers.IO,
      block = {
        val response = snServiceProvider.apolloClient.query(AusFindingQuery(loanGuid, ausType)).await()
        postFindingsErrors(response.errors?.map { it.message })

        val isQueuedOrRunning = response.data?.ausFinding?.isQueuedOrRunning
        if (isQueuedOrRunning.isFalsy()) {
          val summary = response.data?.ausFinding?.finding?.fragments?.ausFindingFields
          if (summary != null) {
            summaryMutable.postValue(UnderwritingResult.DUFinding.FACTORY.creator(summary))
            return@tryLaunch
          }
          // There is no early return here, so control goes on to the isTruthy check below.
          statusMutable.postValue(AusState.Unavailable)
        }

        if (isTruthy(isQueuedOrRunning)) {
          // Starts a separate launch, and this coroutine doesn't wait for it to finish.
          fetchNewAUSFindings(loanGuid, ausType)
        }
      },
      onError = {
        statusMutable.postValue(AusState.Unavailable)
      }
    )
  }

  /**
   * Makes a single status query per call, and nothing here repeats it.
   */
  fun pollAUSStatus(requestGuid: String) {
    tryLaunch(
      Dispatchers.IO,
      block = {
        val response =
          snServiceProvider.apolloClient.query(AusRequestStatusQuery(requestGuid)).await()

        val result = response.data?.ausRequest
        if (result != null) {
          // Any state other than RUNNING or FINISHED is reported as a summary error built from the
          // request's own error messages.
          when (result.state) {
            AusRequestState.RUNNING -> statusMutable.safeSetValue(AusState.Running)
            AusRequestState.FINISHED -> statusMutable.safeSetValue(AusState.Finished)
            else -> {
              postSummaryErrors(result.errors)
            }
          }
        } else statusMutable.safeSetValue(AusState.AUS_SUMMARY_ERROR(null))
      },
      onError = { exception ->
        statusMutable.safeSetValue(AusState.AUS_SUMMARY_ERROR(exception.message))
      }
    )
  }

  /**
   * Always queries DESKTOP_UNDERWRITER, whatever other AusType exists.
   */
  fun queryAUSSummary(loanGuid: String) {
    tryLaunch(Dispatchers.IO,
      block = {
        val response = snServiceProvider.apolloClient
          .query(AusSummaryQuery(loanGuid, AusType.DESKTOP_UNDERWRITER))
          .await()

        val isQueuedOrRunning = response.data?.ausSummary?.isQueuedOrRunning
        if (isTruthy(isQueuedOrRunning)) {
          // Hands off to the mutation path, which publishes to findings or status on its own.
          fetchNewAUSFindingsSummary(loanGuid, AusType.DESKTOP_UNDERWRITER)
        } else {
          // This has already been progressed to findings, goto the AUS Summary.
          val summary = response.data?.ausSummary?.summary?.fragments?.ausSummaryFields
          if (summary != null) {
            findingsMutable.safeSetValue(UnderwritingSummary.DUSummary.FACTORY.mapper(summary))
          } else statusMutable.safeSetValue(AusState.Empty)
        }
      },
      onError = { exception ->
        statusMutable.safeSetValue(AusState.AUS_SUMMARY_ERROR(exception.message))
      })
  }

  /**
   * Publishes the active request's guid, which can be null when the response has none.
   */
  fun queryRequestGuid(loanGuid: String) {
    tryLaunch(Dispatchers.IO,
      block = {
        val response =
          snServiceProvider.apolloClient.query(AusActiveRequestForLoanQuery(loanGuid)).await()
        val activeRequestGuid = response.data?.ausActiveRequestQuery?.guid
        requestGuidMutable.safeSetValue(activeRequestGuid)
      },
      onError = { exception ->
        statusMutable.safeSetValue(AusState.AUS_SUMMARY_ERROR(exception.message))
      })
  }

  /**
   * Running is set before the mutation so observers see progress while it awaits. The returned
   * guid, possibly null, goes to requestGuid, and pollAUSStatus takes that guid as input.
   */
  fun runAUS(loanGuid: String) {
    tryLaunch(
      Dispatchers.IO,
      block = {
        statusMutable.safeSetValue(AusState.Running)
        val mutation = snServiceProvider.apolloClient.mutate(AusRunMutation(loanGuid)).await()
        val guid = mutation.data?.ausRun?.request?.guid
        requestGuidMutable.safeSetValue(guid)
      },
      onError = { exception ->
        statusMutable.safeSetValue(AusState.AUS_SUMMARY_ERROR(exception.message))
      })
  }

  /**
   * Unavailable and AUS_FINDINGS_ERROR come only from the finding paths. AUS_SUMMARY_ERROR also
   * covers request-status, active-request and run failures, and both error variants allow a null
   * message.
   */
  sealed class AusState {
    object Unavailable : AusState()
    data class AUS_FINDINGS_ERROR(val err: String?) : AusState()
    object Running : AusState()
    object Finished : AusState()
    object Empty : AusState()
    data class AUS_SUMMARY_ERROR(val msg: String?) : AusState()
  }
}
