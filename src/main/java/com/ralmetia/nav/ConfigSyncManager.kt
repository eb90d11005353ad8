/*
 * Each method runs one Apollo query, keeps only the first response and turns the write step into a
 * Completable whose completion is delivered on the Android main thread. syncSettingsFlags reads
 * five flag groups and stores booleans plus one string in sessionStorage, while syncPricingVendor
 * stores one value in prefs. Nothing is queried or written until the returned Completable is
 * subscribed. The two methods share only the Apollo client, so they can be subscribed in either
 * order.
 */
package com.ralmetia.nav

import com.apollographql.apollo.rx2.Rx2Apollo
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.GetPricingVendorQuery
import unnamed.SettingsQuery

/**
 * Copies remote feature flags and the pricing vendor into local storage
 */
class ConfigSyncManager(
	private val snServiceProvider: ServiceClients,
	private val prefs: SettingsStore,
	private val sessionStorage: SessionStorage
) {

	fun syncSettingsFlags(): Completable {
		val apiClient = snServiceProvider.apolloClient
		val call = SettingsQuery()
		// If the query emits no response, or a response whose data or settings is null, the filter
		// leaves the Maybe empty and the Completable completes with nothing written; a query error
		// reaches the subscriber as an error.
		return Rx2Apollo.from(apiClient.query(call))
			.firstElement()
			.filter { it.data()?.settings != null }
			.map { it.data()?.settings!! }
			.flatMapCompletable { settings ->
				val general = settings.flags
				val rateLockFlags = settings.rateLockingFlags
				val duFlags = settings.duFlags
				val hermesFlags = settings.hermesFlags
				val reportFlags = settings.reportingFlags

				// These writes run when flatMapCompletable subscribes this source, which is before
				// observeOn, so they happen on the thread that delivered the response; only the
				// completion signal moves to the main thread.
				CompletableSource {
					sessionStorage.putBoolean(
						"web_calcs_19_9_0_enabled",
						general.webCalcs19_9_0
					)
					sessionStorage.putBoolean(
						"bx_refresh__home_and_profile_enabled",
						general.profileRefreshEnabled
					)

					sessionStorage.putBoolean(
						"multi_loan_apps_enabled",
						general.multiApsEnabled
					)
					sessionStorage.putBoolean(
						"allow_sending_prequal_and_preapp_through_ralmetia",
						general.allowSendingExternalLoans
					)

					// rate lock flags
					sessionStorage.putBoolean(
						"rate_locking_enabled",
						rateLockFlags.rateLockingEnabled
					)
					sessionStorage.putBoolean(
						"push_updates_to_los_enabled",
						rateLockFlags.losRateLockingEnabled
					)

					// du flags
					sessionStorage.putBoolean(
						"du_enabled",
						duFlags.duEnabled
					)
					sessionStorage.putBoolean(
						"view_du_findings_enabled",
						duFlags.duFindingsEnabled
					)

					// analytics
					sessionStorage.putBoolean(
						"log_analytics_to_segment",
						general.logMobileAnalyticsToSegment
					)

					// allow contact page
					sessionStorage.putBoolean(
						"show_snui_contact_page_mobile",
						general.showSNPUIContactPageInMobileApp
					)

					// hermes
					sessionStorage.putBoolean(
						"hermes_enabled",
						hermesFlags.enabled
					)
					// This is the only entry that is not a boolean: it stores the name of the
					// integration value, so any code reading it must compare against that exact
					// spelling.
					sessionStorage.putString(
						"crm_integration",
						hermesFlags.crmIntegration.name
					)

					// share loan
					sessionStorage.putBoolean(
						"unified_share_flow_enabled",
						general.unifiedShareFlowEnabled
					)

					// loan letters and related contacts
					sessionStorage.putBoolean(
						"view_dynamic_letters_from_mobile_loan",
						general.viewDynamicLettersFromMobileLoanEnabled
					)
					sessionStorage.putBoolean(
						"edit_loan_related_contacts_on_mobile",
						general.editLoanRelatedContactsOnMobile
					)

					// refine refreshed reports
					sessionStorage.putBoolean(
						"refine_refreshed_reports_enabled",
						reportFlags.refineReportsEnabled
					)

					// loan context
					sessionStorage.putBoolean(
						"loan_context",
						general.loanContext
					)

					// Completion is signalled only after every put above has returned.
					it.onComplete()
				}
			}
			.observeOn(AndroidSchedulers.mainThread())
	}

	fun syncPricingVendor(): Completable {
		val apiClient = snServiceProvider.apolloClient
		val call = GetPricingVendorQuery()
		// The result is wrapped in Optional because RxJava 2 does not allow map to return null; a
		// missing pricing object becomes Optional(null) instead of failing the stream.
		return Rx2Apollo.from(apiClient.query(call))
			.firstElement()
			.map { it.data()?.pricing.asOptional() }
			.flatMapCompletable { pricingData ->
				CompletableSource {
					// Receives null when pricing, its vendor or the vendor's rawValue is missing;
					// otherwise the vendor's rawValue string is passed under PRICING_VENDOR.
					prefs.putOrClearString(
						PrefKey.PRICING_VENDOR,
						pricingData.value?.vendor?.rawValue
					)
					it.onComplete()
				}
			}
			.observeOn(AndroidSchedulers.mainThread())
	}

}
