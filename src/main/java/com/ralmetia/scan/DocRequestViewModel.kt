/*
 * Loads document options for the current profile, narrows them by name, and sends a request for
 * the chosen document. loadTaskOptions fills allDocuments and seeds filteredDocuments.
 * showRecentDocuments and filterDocuments rebuild filteredDocuments in place from allDocuments,
 * then notify observers. sendRequest reads the loan, device and selectedDocument fields and posts
 * the outcome to sendResult, while busy stays true during each call.
 */
package com.ralmetia.scan

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.api.toInput
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.common.graphql.convertKeyValues
import com.ralmetia.common.util.tryLaunch
import com.ralmetia.util.notifyDataChanged
import com.ralmetia.util.safeSetValue
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.contact.sharing.ProfileLoader
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.withContext
import unnamed.SendDocRequestMutation
import unnamed.TaskOptionsQuery

class DocRequestViewModel(app: Application) : SNBaseViewModel(app) {
    var loanGuid: String? = null
    var loanAppGuid: String? = null
    var deviceId: String? = null

    @Inject
    internal lateinit var snServiceProvider: ServiceClients

    @Inject
    internal lateinit var loProfileProvider: ProfileLoader
    val allDocuments = mutableListOf<DocDefinition>()
    val filteredDocuments = MutableLiveData<MutableList<DocDefinition>>()

    init {
        // Must run first, because both lateinit providers are read by the network methods.
        GlobalApplication.appComponent.inject(this)
        // A non-null start lets the in-place edits below take effect instead of being skipped.
        filteredDocuments.value = mutableListOf<DocDefinition>()
    }

    var selectedDocument = DocDefinition("", "")

    val sendResult: MutableLiveData<Boolean> = MutableLiveData()
    val busy: MutableLiveData<Boolean> = MutableLiveData()
    fun loadTaskOptions() {
        busy.safeSetValue(true)
        tryLaunch(Dispatchers.Default, {
            val loaded = snServiceProvider.apolloClient.query(TaskOptionsQuery(loProfileProvider
                    .loadCurrentProfile(false).awaitSingleOrNull()?.contactID?.guid
                    ?: "")).await().convertKeyValues()
            // LiveData.value must be set on the main thread, so the lists change here.
            withContext(Dispatchers.Main) {
                allDocuments += loaded
                // Shows at most the first five documents, or fewer if fewer were loaded.
                filteredDocuments.value?.apply { addAll(allDocuments.take(5)) }
                filteredDocuments.notifyDataChanged()
            }
            busy.safeSetValue(false)
        }) { e ->
            reportBugWithToast(e)
            busy.safeSetValue(false)
        }
    }

    fun showRecentDocuments() {
        // Empties the shown list in place before refilling it
        filteredDocuments.value?.apply {
            removeAll(filteredDocuments.value ?: mutableListOf())
        }
        filteredDocuments.value?.apply {
            addAll(allDocuments.take(5))
        }
        filteredDocuments.notifyDataChanged()
    }

    fun filterDocuments(name: String) {
        // Empties the shown list in place before refilling it
        filteredDocuments.value?.apply {
            removeAll(filteredDocuments.value ?: mutableListOf())
        }
        allDocuments.forEach {
            // Case-insensitive substring test, so "pay" keeps "Paystub", and an empty name keeps
            // every document.
            if (it.name.contains(name, true)) {
                filteredDocuments.value?.apply {
                    add(it)
                }
            }
        }
        filteredDocuments.notifyDataChanged()
    }

    fun sendRequest() {
        busy.safeSetValue(true)
        tryLaunch(Dispatchers.Default, {
            // True only for a non-blank document id; a null anywhere or a blank id gives false.
            // selectedDocument is used as it stands, so its empty default goes out if nothing was
            // chosen.
            sendResult.safeSetValue(snServiceProvider.apolloClient.mutate(SendDocRequestMutation(
                    loanGuid.toInput(),
                    selectedDocument.name,
                    loanAppGuid.toInput(),
                    deviceId.toInput(),
                    selectedDocument.key.toInput())).await().data
                    ?.sendDocRequest?.document?.id?.isNotBlank() ?: false)
            busy.safeSetValue(false)
        }) { e ->
            reportBugWithToast(e)
            // Posting false here gives observers an outcome on failure too.
            sendResult.safeSetValue(false)
            busy.safeSetValue(false)
        }
    }
}
