/*
 * Holds the current loan app and its eligibility in LiveData for lifecycle-aware observers.
 * updateLoanApp publishes the app and its own eligible flag together. It then replaces the
 * repository subscription, so later editable changes for that app's id keep the eligibility
 * current. The subscription is disposed when a new app arrives or when the model is cleared.
 */
package com.ralmetia.loans.client.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ralmetia.GlobalApplication
import com.ralmetia.util.safeSetValue
import com.ralmetia.customform.FormSection
import com.ralmetia.loans.client.data.LoanAppsRepository
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class LoanAppViewModel(app: Application) : AndroidViewModel(app) {
    @Inject lateinit var loanAppsRepository: LoanAppsRepository

    private var disposable: Disposable? = null

    private val loanApp: MutableLiveData<LoanApp> = MutableLiveData<LoanApp>()
    private var eligibleLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    init {
        GlobalApplication.appComponent.inject(this)
    }

    /**
     * Reads false until a loan app has been set.
     */
    val isEligible: Boolean get() = eligibleLiveData.value ?: false

    /** Changes are allowed while the loan app is eligible (editable). */
    fun canMakeChanges(): Boolean = isEligible

    fun getLoanApp(): LoanApp? {
        return loanApp.value
    }

    // Without a section list, one numbered section per section count is created
    fun getLoanAppItems(): List<FormSection> =
        (getLoanApp()?.formSections
            ?: (0 until (getLoanApp()?.sectionCount ?: 0)).map { index ->
                FormSection(index)
            })

    fun observeEligible(owner: LifecycleOwner, observer: Observer<Boolean>) =
        eligibleLiveData.observe(owner, observer)

    fun observeLoanApp(owner: LifecycleOwner, observer: Observer<LoanApp>) =
        loanApp.observe(owner, observer)

    fun updateLoanApp(newLoanApp: LoanApp) {
        newLoanApp.let {
            loanApp.safeSetValue(it)
            eligibleLiveData.safeSetValue(it.isEligible)
        }

        // Disposing the earlier subscription stops the previous app's editable stream from
        // overwriting eligibility for the new app.
        if (disposable != null && disposable?.isDisposed != true) {
            disposable?.dispose()
        }

        disposable = loanAppsRepository.observeLoanEditable(newLoanApp.id)
            .subscribe({ eligible ->
                if (eligibleLiveData.value != eligible) {
                    eligibleLiveData.safeSetValue(eligible)
                }
            }, { it.printStackTrace() })
    }

    /**
     * Ends the repository subscription so it does not outlive the view model.
     */
    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }
}
