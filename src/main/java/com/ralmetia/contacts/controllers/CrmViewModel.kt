/*
 * Drives CRM contact sync and picks one of two backends using the "hermes_enabled" permission: an
 * Apollo GraphQL client when it is granted, and the REST service when it is not. fetchProfile
 * starts a sync and hands back a Maybe for the caller to subscribe to. pollCrmSyncStatus reads the
 * current status once and writes it into a private LiveData, which observers read through
 * crmSyncStatus. On both polling paths, failures go to syncError or handleSurefireSyncError, so
 * observers get an error status rather than an exception. The injected dependencies are filled in
 * the init block and are needed by both public methods.
 */
package com.ralmetia.contacts.controllers

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.rx2.Rx2Apollo
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.common.util.tryLaunch
import com.ralmetia.util.safeSetValue
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.SyncStatus
import com.ralmetia.contacts.VendorType
import type.SnContactOwnerType
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber
import unnamed.HermesSyncRequestMutation
import unnamed.HermesSyncStatusQuery

class CrmViewModel(app: Application) : SNBaseViewModel(app) {

    /**
     * This is the single source behind crmSyncStatus, written both from the coroutine path and
     * from the Rx path.
     */
    private val syncStatus = MutableLiveData<SyncStatus>()

    init {
        // Injection runs here. The lateinit fields below have no initializers, so declaring them
        // after this block does not reset what was injected.
        GlobalApplication.appComponent.inject(this)
    }

    @Inject
    lateinit var sessionStorage: SessionStorage
    @Inject
    lateinit var snServiceProvider: ServiceClients

    @Inject
    lateinit var userPermissions: UserPermissions

    private fun syncError(e: Throwable? = null) {
        syncStatus.safeSetValue(SyncStatus.errorStatus)
        Timber.e(e)
    }

    // Uses the error body of an HTTP failure as the sync status when there is one
    private fun handleSurefireSyncError(throwable: Throwable) {
        // The result is null when the failure is not an HttpException, when there is no error
        // body, or when the body does not parse as JSON, because runCatching swallows the parse
        // exception.
        val errorMessageJsonObject = (throwable as? HttpException)
            ?.response()
            ?.errorBody()
            ?.string()
            ?.let { runCatching { JSONObject(it) }.getOrNull() }

        if (errorMessageJsonObject != null) {
            syncStatus.safeSetValue(SyncStatus.fromMessage(errorMessageJsonObject))
        } else {
            syncError(throwable)
        }
    }

    val crmSyncStatus: LiveData<SyncStatus>
        get() = syncStatus

    fun fetchProfile(): Maybe<out Any> {
        if (userPermissions.checkPermission("hermes_enabled")) {
            val currentUser = sessionStorage.getContactInfo()
            // Call the mutation
            return if (currentUser.contactType == ContactType.SERVICER) {
                Rx2Apollo.from(snServiceProvider.apolloClient
                    .mutate(HermesSyncRequestMutation(
                            currentUser.guid,
                            SnContactOwnerType.SERVICER_PROFILE
                    )))
                    .firstElement()
            } else {
                Maybe.empty()
            }
        }
        // This is reached only when the permission is missing, so the REST sync is the fallback.
        return snServiceProvider.service.syncContacts()
    }

    fun pollCrmSyncStatus() {

        if (userPermissions.checkPermission("hermes_enabled")) {

            // If crm_integration is missing, polling ends here without touching syncStatus, so
            // observers keep their last value.
            val vendorType = sessionStorage.getString("crm_integration")?.let { vendorName ->
                VendorType.valueOf(vendorName)
            } ?: return

            tryLaunch(Dispatchers.IO, {
                val syncStatusQuery =
                    snServiceProvider.apolloClient.query(HermesSyncStatusQuery()).await()

                val syncFragment = syncStatusQuery.data?.hermesSyncRequestQuery?.fragments?.hermesSyncFragment
                // A response with no sync fragment, such as one with null data, is reported as an
                // error status.
                if (syncFragment != null) {
                    syncStatus.safeSetValue(SyncStatus.fromSyncData(syncFragment, vendorType))
                } else {
                    syncError()
                }

            }, { e ->
                syncError(e)
            })
        } else {

            // The call is subscribed on the IO scheduler and observed on the main thread, and the
            // disposable goes to addDisposable so the base view model holds it.
            val disposable = snServiceProvider.service.getSyncStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { resource ->
                        syncStatus.safeSetValue(resource)
                    },
                    ::handleSurefireSyncError
                )
            addDisposable(disposable)
        }
    }
}
