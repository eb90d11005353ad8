package com.ralmetia.loans.client.util

import android.os.Bundle
import com.ralmetia.auth.utils.AuthRepository
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.nav.ConfigSyncManager
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.contact.sharing.LinksRepository
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.messages.repository.MessagesRepository
import com.ralmetia.scanner.utils.RecommendationRepository
import io.reactivex.Completable
import kotlinx.coroutines.rx2.rxCompletable

/**
 * Builder-style: the include and skip calls change flags on this instance, and those flags stay
 * set for every later update() call on it.
 */
class Updater(
    private val profileProvider: ProfileLoader,
    private val userPermissions: UserPermissions,
    private val logUtils: AnalyticsTracker,
    private val loanUtils: LoanService,
    private val loanAppsRepository: LoanAppsRepository,
    private val countyDatabase: CountyLimitRepository,
    private val linkUtils: LinksRepository,
    private val docRecommendationProvider: RecommendationRepository,
    private val customResources: CustomStringProvider,
    private val messageUtils: MessagesRepository,
    private val assignmentProvider: AssignmentService,
    private val featureUtils: ConfigSyncManager,
    prefs: SettingsStore
) {
    /**
     * An absent flag reads as false, so session and profile refreshes run unless a call has
     * excluded them.
     */
    private val options = Bundle()

    /**
     * Exclude the session refresh step that happens first
     */
    fun skipSessionRefresh(): Updater {
        options.putBoolean("exclude_session_refresh", true)
        return this
    }

    /**
     * Set flag to include profile refresh
     */
    fun includeProfileRefresh(): Updater {
        options.putBoolean("exclude_profile_refresh", false)
        return this
    }

    /**
     * Set flag to include session refresh step that happens first
     */
    fun includeSessionRefresh(): Updater {
        options.putBoolean("exclude_session_refresh", false)
        return this
    }

    /**
     * Refresh a session (if necessary)
     * @param sessionUtils Handles session refresh-related calls (can be null if we shouldn't check)
     * @return A completable that, when subscribed to, will cause a session refresh
     */
    private fun refreshSession(sessionUtils: AuthRepository?): Completable {
        // A null sessionUtils skips the refresh whatever the flag says.
        return if (sessionUtils != null && !options.getBoolean("exclude_session_refresh", false)) {
            timber.log.Timber.d("REFRESHING SESSION")
            sessionUtils.isLoggedInAsync(true).ignoreElement()
        } else {
            Completable.complete()
        }
    }

    /**
     * Refreshes the user's profile unless the profile refresh is excluded
     */
    private fun updateProfile(): Completable =
        if (options.getBoolean("exclude_profile_refresh", false)) {
            Completable.complete()
        } else {
            profileProvider.getProfile(true)
                .firstOrError()
                .ignoreElement()
        }

    /**
     * Creates a completable that performs a feature sync
     */
    private fun updateFeatures(): Completable = featureUtils.syncSettingsFlags()

    /**
     * Creates a completable that performs a feature sync, used for servicers only
     */
    private fun updateFeatureFlags(): Completable = featureUtils.syncPricingVendor()

    /**
     * Creates a completable that loads assignments for servicers that have disclosures
     */
    private fun updateDisclosures(): Completable {
        // Loads assignments only for users who are servicers and also have the disclosures
        // permission.
        return if (userPermissions.isServicer && userPermissions.hasPermission("user_has_disclosures")) {
            assignmentProvider.getAssignments(true).ignoreElement()
        } else {
            Completable.complete()
        }
    }

    /**
     * Creates a completable that starts a county refresh; errors are printed and logged
     */
    private fun updateCounties(): Completable {
        // The county refresh is subscribed here and not awaited. The returned completable
        // completes once that subscription is made, and county errors are only printed and logged,
        // so they never fail the update.
        return RxSchedulers.completableFromAction {
            countyDatabase.refreshCounties()
                .subscribe(
                    { timber.log.Timber.d("UPDATE_LOG UPDATING COUNTIES COMPLETE") },
                    {
                        it.printStackTrace()
                        logUtils.logError(it)
                    }
                )
        }
    }

    /**
     * Creates a completable that loads the links, ignoring the response
     */
    private fun updateLinks(): Completable {
        // The links response is discarded, but an error from the call still reaches the merged
        // update.
        return linkUtils.getLinksResponse(true).flatMapCompletable { Completable.complete() }
    }

    /**
     * Refreshes the document recommendations for users that have the scanner
     */
    private fun updateDocRecs(): Completable =
        if (userPermissions.hasPermission("user_has_scanner")) {
            timber.log.Timber.d("UPDATING DOC RECS")
            docRecommendationProvider.refreshInBackground().doOnComplete {
                timber.log.Timber.d("UPDATE_LOG UPDATING DOC RECS COMPLETE")
            }
        } else {
            Completable.complete()
        }

    /**
     * Creates a completable that will, when subscribed to, refresh the custom resource with the given [key]
     */
    private fun fetchCustomResource(key: String): Completable {
        return customResources.syncGroup(key)
    }

    /**
     * Update the loan information for the user
     */
    private fun updateLoanStatus(): Completable {
        return if (userPermissions.isAppUser()) {
            timber.log.Timber.d("UPDATING LOAN STATUS")
            loanAppsRepository.updateLoanApps().doOnComplete {
                timber.log.Timber.d("UPDATE_LOG UPDATING LOAN STATUS COMPLETE")
            }
        } else {
            Completable.complete()
        }
    }

    /**
     * Update the loan information for the user
     */
    private fun updateMyLoans(): Completable {
        // Fetches the loan only when the user lacks my-loan access yet has the user_has_myloan
        // permission.
        return if (!userPermissions.hasMyLoanAccess) {
            if (userPermissions.hasPermission("user_has_myloan")) {
                // onErrorComplete below swallows a failed loan fetch so it cannot end the merged
                // update.
                loanUtils.getLoan(forceRefresh = true)
                    .flatMapCompletable { Completable.complete() }
                    .onErrorComplete()
                    .doOnComplete {
                        timber.log.Timber.d("UPDATE_LOG UPDATING LOAN COMPLETE")
                    }
            } else {
                Completable.complete()
            }
        } else {
            Completable.complete()
        }
    }

    /**
     * Load the list of messages for the user
     */
    private fun loadMessages(): Completable {
        // loadMessages runs synchronously on whatever thread subscribes.
        return Completable.fromAction {
            messageUtils.loadMessages()
        }
    }

    private fun updateMultiLoanLoanApps(): Completable {
        return if (userPermissions.isAppUser() && userPermissions.hasPermission("multi_loan_apps_enabled")) {
            // Completes when getMultiLoanApps returns; its result is discarded.
            rxCompletable { loanAppsRepository.getMultiLoanApps() }
        } else {
            Completable.complete()
        }
    }

    /**
     * Build a list of operations that should happen on refresh
     */
    fun update(sessionUtils: AuthRepository? = null): Completable {
        // preliminary
        return refreshSession(sessionUtils).mergeWith(
            Completable.merge(
                listOfNotNull(
                    fetchCustomResource("mobile_terms"),
                    fetchCustomResource("two_factor_auth"),
                    fetchCustomResource("loan_detail_fields"),
                    loadMessages(),
                    updateMyLoans(),
                    updateProfile(),
                    updateDocRecs(),
                    updateLoanStatus(),
                    updateCounties(),
                    updateLinks(),
                    updateDisclosures(),
                    updateFeatures(),
                    if (userPermissions.isServicer) {
                        // listOfNotNull drops this null entry, so only servicers sync the pricing
                        // vendor. Completable.merge subscribes to every step at once, and
                        // mergeWith runs the session refresh alongside them rather than before
                        // them. The first error from any step ends the whole update.
                        updateFeatureFlags()
                    } else {
                        null
                    },
                    updateMultiLoanLoanApps()
                )
            )
        )
    }
}
