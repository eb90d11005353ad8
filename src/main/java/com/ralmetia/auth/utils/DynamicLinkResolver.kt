/*
 * Turns the pending link request into the Intent for the screen the app should open.
 * setLinkRequest stores a request, and resolveRequest branches on its type, the account type and
 * permission checks. With no stored request it falls through to the default landing-screen choice.
 * Only the activation branch clears the stored request, so resolving a disclosure or form link
 * again yields the same Intent. The activation branch also starts a background lookup that writes
 * the activation code into settings.
 */
package com.ralmetia.auth.utils

import android.content.Context
import android.content.Intent
import com.apollographql.apollo.api.toInput
import com.apollographql.apollo.coroutines.await
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.auth.models.LinkRequest
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.contacts.controllers.LoInfoActivity
import com.ralmetia.contacts.controllers.TabbedContactsActivity
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.forms.controllers.CustomFormRequestActivity
import com.ralmetia.loans.client.activities.MyLoanActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.activities.RequestedDocsActivity
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ServicerActivationCodeQuery

class DynamicLinkResolver(
    private val logUtils: AnalyticsTracker,
    private val sessionStorage: SessionStorage,
    private val permissions: UserPermissions,
    private val prefs: SettingsStore,
    private val snServiceProvider: ServiceClients
) {

    /**
     * Null until setLinkRequest runs; null, or any subtype not listed in resolveRequest, takes the
     * else branch.
     */
    private var linkRequest: LinkRequest? = null

    fun setLinkRequest(linkRequest: LinkRequest) {
        this.linkRequest = linkRequest
    }

    fun resolveRequest(
        context: Context,
        allowLoanPicker: Boolean = false
    ): Intent = when (val request = linkRequest) {
        is LinkRequest.DisclosureLink -> {
            logUtils.logEvent("DISCLOSURES_open_app_from_link")
            // App users open their loan screen with a forced reload, and the link's id is not
            // used; other accounts go to the requested-documents screen for the linked loan.
            if (sessionStorage.getString("account_type") == "app_user") {
                if (permissions.checkPermission("multi_loan_apps_enabled")) {
                    Intent(context, NewMyLoanActivity::class.java).apply {
                        putExtra("force_loan_reload", true)
                    }
                } else {
                    Intent(context, MyLoanActivity::class.java).apply {
                        putExtra("force_loan_reload", true)
                    }
                }
            } else {
                Intent(context, RequestedDocsActivity::class.java).apply {
                    // A link without an id yields a LoanId whose id is an empty string.
                    val loanId = LoanId(LoanSource.LOAN, request.id ?: "")
                    this.putExtra("abstract_loan_id", loanId)
                    this.putExtra("force_loan_reload", true)
                    this.putExtra("FOR_CURRENT_USER_PARAM", true)
                }
            }
        }

        is LinkRequest.FormLinkRequest -> {
            logUtils.logEvent("FORM_REQUEST_open_app_from_link")
            // Same app-user routing as disclosure links; only other accounts reach the custom form
            // screen for the request guid.
            if (sessionStorage.getString("account_type") == "app_user") {
                if (permissions.checkPermission("multi_loan_apps_enabled")) {
                    Intent(context, NewMyLoanActivity::class.java).apply {
                        putExtra("force_loan_reload", true)
                    }
                } else {
                    Intent(context, MyLoanActivity::class.java).apply {
                        putExtra("force_loan_reload", true)
                    }
                }
            } else {
                Intent(context, CustomFormRequestActivity::class.java).apply {
                    putExtra("REQUEST_GUID", request.guid)
                }
            }
        }

        is LinkRequest.ActivationLinkRequest -> {
            // The lookup is skipped when a session token already exists, but the request is still
            // cleared and the main screen still opens.
            if (!sessionStorage.hasToken()) {
                // Look up the activation code for the link in the background and store it; a
                // failed lookup (offline, say) is printed and leaves the stored code as it was.
                GlobalScope.launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }) {
                    // A null anywhere along the data chain falls back to an empty string passed to
                    // putOrClearString.
                    prefs.putOrClearString(
                        PrefKey.ACTIVATION_CODE,
                        snServiceProvider.apolloClient
                            .query(ServicerActivationCodeQuery(request.sacCode.toInput()))
                            .await()
                            .data?.publicField?.servicerActivationCode?.code ?: ""
                    )
                }
            }
            // Cleared so a later call does not repeat the lookup. The Intent is returned without
            // waiting for the coroutine, so RalmeTiaMain may start before the code is stored.
            linkRequest = null
            Intent(context, RalmeTiaMain::class.java)
        }

        else -> when {
            // Branches are tried top to bottom, so a partner always lands on contacts even with
            // other permissions. The loan picker needs both loan_context and allowLoanPicker;
            // without the flag, such a user moves on to the home check and then to LoInfoActivity.
            permissions.isPartner() -> Intent(context, TabbedContactsActivity::class.java)

            permissions.checkPermission("hasActivityFeed") -> Intent(
                context,
                ActivityFeedActivity::class.java
            )

            permissions.checkPermission("loan_context") && allowLoanPicker ->
                Intent(context, BorrowerContextPickerActivity::class.java)

            permissions.checkPermission("bx_refresh__home_and_profile_enabled") ->
                Intent(context, HomeActivity::class.java)

            else -> Intent(context, LoInfoActivity::class.java)
        }
    }
}
