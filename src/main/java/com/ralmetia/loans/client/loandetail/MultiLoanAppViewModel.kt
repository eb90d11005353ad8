/*
 * Holds a single list that mixes loans and loan apps for the UI, filled on demand by
 * refreshLoansAndLoanApps. A normal refresh reads both types from the local loan cache. A forced
 * refresh asks the loan apps repository instead. Either way, the result replaces the whole list.
 */
package com.ralmetia.loans.client.loandetail

import androidx.lifecycle.MutableLiveData
import android.app.Application
import androidx.lifecycle.LiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.data.LoanRepository
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.safeSetValue
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers.IO

class MultiLoanAppViewModel(app : Application) : SNBaseViewModel(app) {
    @Inject lateinit var loanAppsRepo: LoanAppsRepository
    @Inject lateinit var loansCache: LoanRepository
    @Inject lateinit var dataStore: SettingsStore
    @Inject lateinit var serviceClients : ServiceClients

    init {
        GlobalApplication.appComponent.inject(this)
    }

    private val mutableLoanAppsList = MutableLiveData<List<AbstractLoan>>()
    /**
     * Read-only view of the list. Only refreshLoansAndLoanApps writes to it.
     */
    val loanAppsList : LiveData<List<AbstractLoan>> get()= mutableLoanAppsList


    fun refreshLoansAndLoanApps(forceRefresh: Boolean) {
        // Runs on IO, since the refresh writes the loans and contacts databases; safeSetValue posts
        // the value to the main thread.
        tryLaunch(IO) {
            mutableLoanAppsList.safeSetValue(
                    if (!forceRefresh) {
                        // The non-forced path returns both LOAN_APP and LOAN entries from the
                        // local cache in one list.
                        loansCache.getLoansByTypes(listOf(LoanSource.LOAN_APP, LoanSource.LOAN))
                    } else {
                        loanAppsRepo.getMultiLoanApps()
                    }
            )
        }
    }
}
