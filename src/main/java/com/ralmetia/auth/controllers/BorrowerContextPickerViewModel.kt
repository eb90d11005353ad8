/*
 * Loads the borrower contexts for the signed-in contact with a GraphQL query and publishes them as
 * an observable list, raising a loading flag around the request. It also passes a chosen context
 * on to the shared repository. Both methods run their work inside tryLaunch. They read lateinit
 * fields, so those fields must be assigned before either method is called.
 */
package com.ralmetia.auth.controllers

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.activityfeed.loans.convert
import com.ralmetia.util.safeSetValue
import com.ralmetia.auth.models.BorrowerContext
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.proto.BorrowerContext as BorrowerContextModel
import com.ralmetia.core.controllers.SNBaseViewModel
import com.apollographql.apollo.coroutines.await
import borrower.context.BorrowerContextRepository
import unnamed.BorrowerContextsQuery

class BorrowerContextPickerViewModel(app: Application) : SNBaseViewModel(app) {
    init {
        // Reading a lateinit field before it is assigned throws
        // UninitializedPropertyAccessException, so the fields below depend on this injection.
        GlobalApplication.appComponent.inject(this)
    }

    lateinit var snServiceProvider: ServiceClients
    lateinit var permissions: UserPermissions
    val contextRepository = BorrowerContextRepository.getInstance(app)
    val loading: MutableLiveData<Boolean> = MutableLiveData(false)
    private val mutableBorrowerContexts: MutableLiveData<List<BorrowerContext>> = MutableLiveData()
    /**
     * This is a read-only view for observers, and only this class writes the list.
     */
    val experts: LiveData<List<BorrowerContext>> = mutableBorrowerContexts

    fun updateBorrowerContext(borrowerContext: BorrowerContextModel) {
        tryLaunch {
            contextRepository.updateBorrowerContext(borrowerContext)
        }
    }

    fun getBorrowerContextUI() {
        tryLaunch {
            // Loading goes true before the query and false only after the converted list is
            // posted, so it spans the whole request.
            loading.safeSetValue(true)
            // The query is keyed by the guid from the current user's contact info.
            val expertsQuery = snServiceProvider.apolloClient.query(BorrowerContextsQuery(permissions.getContactInfo().guid))
            // Suspends until the query call has returned its response
            val response = expertsQuery.await()
            mutableBorrowerContexts.safeSetValue(convert(response))
            loading.safeSetValue(false)
        }
    }
}
