/*
 * Refreshes the loans list and the loan-apps list from the remote service, and publishes each
 * list's items, loading flag and errors as LiveData. One SourceSync per list source holds that
 * state, so the two lists refresh independently, and a refresh already running blocks further ones
 * for the same source. When the multi-loan-apps permission is off, a refresh also writes paging
 * meta, clears the in-memory loan cache, replaces the stored rows through LoanRepository (and the
 * borrower contacts for loans) and records a timestamp. refreshIfStale reads those timestamps and
 * refreshes only when the last success is over eight hours old and the app is connected.
 */
package com.ralmetia.loans.client.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.cache.KeyedEntityCache
import com.ralmetia.model.GraphqlMeta
import com.ralmetia.model.Meta
import com.ralmetia.common.util.postListValue
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.contact.serialization.ContactRepository
import com.ralmetia.contact.serialization.ContactsMetaStore
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.data.TimestampSetting
import com.ralmetia.loans.client.model.BorrowerPair
import com.ralmetia.loans.client.model.ListItem
import com.ralmetia.loans.client.model.Loan
import com.ralmetia.loans.client.model.LoanSource2 as LoanListSource
import com.ralmetia.loans.client.model.LoanSource
import io.reactivex.Completable

class LoanSyncManager(
    val pagedLoansHistory: LoansMetaStore,
    val pagedContactsHistory: ContactsMetaStore,
    val snServiceProvider: ServiceClients,
    val cache: LoanRepository,
    val contactsCache: ContactRepository,
    val userPermissions: UserPermissions,
    val inMemoryLoanCache: KeyedEntityCache,
    val prefs: SettingsStore,
    private val app: GlobalApplication,
) {

    /**
     * Built once at construction, with an entry for every LoanListSource value, which is why
     * getValue in the accessors below finds each source.
     */
    private val sourceStates = LoanListSource.values().associateWith { SourceSync(it) }

    private inner class SourceSync(private val source: LoanListSource) {
        /**
         * Read once when this SourceSync is created, so permission changes made later are not seen
         * by its refreshes.
         */
        private val multiLoanAppsEnabled: Boolean =  userPermissions.isAppUser() && userPermissions.checkPermission("multi_loan_apps_enabled")

        private val errors = MutableLiveData<Throwable>()
        private val loading = MutableLiveData<Boolean>()
        private val loans = MutableLiveData<List<ListItem>>()
        /**
         * Set in setRefreshing and cleared in both subscribe callbacks, so a finished or failed
         * refresh always allows the next one.
         */
        private var refreshing = false

        val loansLive: LiveData<List<ListItem>> get() = loans
        val errorsLive: LiveData<Throwable> get() = errors
        val loadingLive: LiveData<Boolean> get() = loading

        fun refresh() {
            // A call made while a refresh is running is dropped, not queued.
            if (refreshing) return
            setRefreshing(true)

            val updateCompletable: Completable = when (source) {
                LoanListSource.LOANS -> refreshLoans()
                LoanListSource.LOAN_APPS -> refreshLoanApps()
            }

            // No observeOn is applied, so the callbacks may run on a background thread; the
            // LiveData updates therefore use postValue.
            updateCompletable.subscribe(
                {
                    setRefreshing(false)
                },
                { e ->
                    setRefreshing(false)
                    e.printStackTrace()
                    // The loading flag is reset before the error is posted, so observers see
                    // loading end along with the failure.
                    errors.postValue(e)
                },
            )
        }

        fun setRefreshing(refreshing: Boolean) {
            this.refreshing = refreshing
            loading.postValue(refreshing)
        }

        private fun refreshLoanApps(): Completable {
            // Without access the Completable finishes at once, so loading goes true then false and
            // no timestamp is stored.
            if (!userPermissions.checkPermission("user_has_loan_app_access")) return Completable.complete()
            return snServiceProvider.service.requestLoanApps().flatMapCompletable { loanApps ->
                if (!multiLoanAppsEnabled) {
                    pagedLoansHistory.putMeta(LoanListSource.LOAN_APPS, Meta.fromCollection(loanApps.loanApps))
                    inMemoryLoanCache.clear()
                    // Existing loan apps are cleared before the new ones are saved so that removed
                    // apps disappear.
                    Completable.fromAction { cache.deleteByTypes(listOf(LoanSource.LOAN_APP)) }
                        .andThen(cache.saveLoansAsync(loanApps.loanApps))
                        .doOnComplete { prefs.setLong(TimestampSetting.LAST_LOAN_APPS_UPDATE, System.currentTimeMillis()) }
                } else {
                    Completable.complete()
                }
            }
        }

        private fun refreshLoans(): Completable =
            snServiceProvider.service.getLoans().flatMapCompletable { loanResponse ->
                postListValue(loans, loanResponse.listItems)

                // The list items are posted before this check, so observers get them whatever the
                // permission is.
                if (!multiLoanAppsEnabled) {
                    prefs.updateLoanScreenButtons(loanResponse.borrowedLoans)
                    // Owned loans come first; each pair can add up to two contacts, so items.size
                    // may differ from the loan count put in the loans meta.
                    val items = toItems(loanResponse.ownedLoans) + toItems(loanResponse.borrowedLoans)
                    pagedLoansHistory.putMeta(LoanListSource.LOANS,
                        Meta.fromCount(loanResponse.borrowedLoans.size + loanResponse.ownedLoans.size))
                    // hasNextPage is false because the whole borrower list was fetched in one
                    // response.
                    pagedContactsHistory.putMeta(ContactType.BORROWER,
                        GraphqlMeta(items.size, hasNextPage = false))

                    inMemoryLoanCache.clear()
                    // concat replaces the contacts first and then the loans; the timestamp is set
                    // only if both succeed, and any error reaches the error callback in refresh.
                    Completable.concat(
                        listOf(contactsCache.replaceContactsOfTypeAsync(ContactType.BORROWER, items),
                        cache.saveResponseAsync(loanResponse))
                    ).doOnComplete { prefs.setLong(TimestampSetting.LAST_LOANS_UPDATE, System.currentTimeMillis()) }
                } else {
                    Completable.complete()
                }
            }

        /**
         * Each borrower pair is tried twice, once for the borrower and once for the co-borrower,
         * and the null results are dropped.
         */
        private fun toItems(loans: List<Loan>): List<Contact> =
            loans.flatMap { loan ->
                loan.borrowerPairs.flatMap { pair ->
                    listOf(buildItem(pair, false, loan), buildItem(pair, true, loan))
                }.filterNotNull()
            }

        // Only borrowers without a linked user account become contacts
        private fun buildItem(pair: BorrowerPair, forCoBorrower: Boolean, loan: Loan): Contact? {
            // The key joins loan id, role flag and pair index: loan id "42", co-borrower, index 0
            // gives "42true0", so each role in each pair has its own key.
            val reference = ContactReference(
                ContactType.BORROWER, "${loan.loanInfo.id}$forCoBorrower${pair.index}"
            )
            return if (forCoBorrower && pair.coBorrower != null && pair.coBorrower.appUser == null)
                Contact.BorrowerContact(reference, forCoBorrower, pair.coBorrower)
            else if (!forCoBorrower && pair.borrower != null && pair.borrower.appUser == null)
                Contact.BorrowerContact(reference, forCoBorrower, pair.borrower)
            else null
        }


    }

    fun getLoans(source: LoanListSource): LiveData<List<ListItem>> = sourceStates.getValue(source).loansLive

    fun getError(source: LoanListSource): LiveData<Throwable> {
        return sourceStates.getValue(source).errorsLive
    }

    fun isLoading(source: LoanListSource): LiveData<Boolean> {
        return sourceStates.getValue(source).loadingLive
    }

    fun refresh(source: LoanListSource) {
        // The safe call skips the refresh if no state exists for the source.
        sourceStates[source]?.refresh()
    }

    fun refreshIfStale(source: LoanListSource) {
        val isStale = when (source) {
            LoanListSource.LOANS -> isLoansStale()
            LoanListSource.LOAN_APPS -> isLoanAppsStale()
        }
        // Both conditions are needed, so a stale list is not refreshed while offline.
        if (isStale && app.isConnected) {
            refresh(source)
        }
    }

    private fun isLoansStale(): Boolean {
        val lastUpdate = prefs.getLong(TimestampSetting.LAST_LOANS_UPDATE)
        // 8 × 60 × 60 × 1000 = 28,800,000 ms; the strict less-than means a list updated exactly
        // eight hours ago is not yet stale.
        val eightHoursAgo = System.currentTimeMillis() - (8 * 60 * 60 * 1000)
        return lastUpdate < eightHoursAgo
    }

    private fun isLoanAppsStale(): Boolean {
        // Uses the same eight-hour window as isLoansStale, but reads the separate timestamp that
        // refreshLoanApps writes.
        val lastUpdate = prefs.getLong(TimestampSetting.LAST_LOAN_APPS_UPDATE)
        val eightHoursAgo = System.currentTimeMillis() - (8 * 60 * 60 * 1000)
        return lastUpdate < eightHoursAgo
    }
}
