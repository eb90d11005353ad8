/*
 * Publishes button data, fetched by a GraphQL query for a loan, a loan application or the
 * borrower, as LiveData. It also exposes the repository's borrower context stream as LiveData.
 * Callers observe buttonData and start a fetch with updateBorrowerContext or getLoanAppButtonData.
 * Each completed query replaces the previous value with its converted response.
 */
package com.ralmetia.contacts.controllers

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import borrower.context.BorrowerContextRepository
import com.apollographql.apollo.api.toInput
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.activityfeed.loans.ProfileConverters
import com.ralmetia.util.safeSetValue
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.domain.models.ButtonData
import com.ralmetia.proto.BorrowerContext
import javax.inject.Inject
import unnamed.GetLoanAppButtonDataQuery

class HomeViewModel(app : Application) : SNBaseViewModel(app) {
    @Inject
    lateinit var snServiceProvider: ServiceClients

    init {
        // Sets snServiceProvider, which getLoanAppButtonData reads.
        GlobalApplication.appComponent.inject(this)
    }

    private val repository: BorrowerContextRepository = BorrowerContextRepository.getInstance(app)
    private val mutableButtonData = MutableLiveData<ButtonData>()
    val buttonData: LiveData<ButtonData> = mutableButtonData
    /**
     * asLiveData collects the repository flow only while this LiveData has active observers.
     */
    val appButtonData: LiveData<BorrowerContext> = repository.borrowerContextFlow.asLiveData()


    /** The button follows the chosen loan or loan application; with neither, the borrower's own. */
    fun updateBorrowerContext(loanId: String? = null, loanAppId: String? = null) =
        getLoanAppButtonData(partyKey = loanAppId, loanKey = loanId)

    /**
     * updateBorrowerContext passes the loan application id in as partyKey and the loan id as
     * loanKey.
     */
    fun getLoanAppButtonData(partyKey: String? = null, loanKey: String? = null) {

        tryLaunch {
            val response = snServiceProvider.apolloClient.query(GetLoanAppButtonDataQuery(partyKey.toInput(), loanKey.toInput())).await()
            mutableButtonData.safeSetValue(ProfileConverters.convertProfile(response))
        }
    }
}
