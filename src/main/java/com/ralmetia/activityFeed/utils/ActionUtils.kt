/*
 * Turns activity-feed actions into screen changes, dialogs and network calls for the
 * ActivityFeedActivity passed into each method. Most handlers read an Action's argument, where
 * className decides how data is cast. They then navigate through the activity's navController,
 * show a sheet on its supportFragmentManager, or start an Intent. toLoanRequest is the shared step
 * that builds a LoanId for the credit order, loan app details and loan sheet flows. The suspend
 * methods switch dispatcher with withContext, and server work goes through the injected service
 * clients and loan document repository.
 */
package com.ralmetia.activityfeed.utils

import unnamed.ActivityFeedVoaQuery as ActivityFeedVOAQuery
import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.coroutines.await
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.controllers.ActivityFeedDisclosureAssignmentBottomSheet
import com.ralmetia.activityFeed.models.Action
import com.ralmetia.auth.utils.AuthHelper
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.nav.AppLogger
import com.ralmetia.contacts.controllers.ContactBottomSheet
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.LoProfile
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.activities.VOABouncerActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.dialogs.LoanBottomSheet
import com.ralmetia.loans.client.dialogs.RejectLoanDialog
import com.ralmetia.loans.client.model.ActionOption
import com.ralmetia.loans.client.model.Appraisal
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.model.VOAAccount
import com.ralmetia.loans.client.util.LoanDocsRepository
import com.ralmetia.pricing.controllers.OBActivity
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import com.ralmetia.sharing.ShareRequest
import fragment.CompleteActivityDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext

/**
 * Collaborators come in through the constructor, and the activity is passed per call rather than
 * held, so one instance can serve repeated actions.
 */
class ActionUtils(
    private val logUtils: AnalyticsTracker,
    private val toaster: AppLogger,
    private val userPermissions: UserPermissions,
    private val loanRequestUtils: LoanDocsRepository,
    private val snServiceProvider: ServiceClients,
    private val passcodeUtils: AuthHelper
) {
    /**
     * Must be assigned from outside before any read; reading it first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coreData: SettingsStore

    // --- Action Methods ---

    fun toLoanRequest(action: Action): LoanId {
        // Unchecked cast: if data is null or not a String, this throws before any loan id is
        // built.
        val guid = action.argument.data as String
        // For example, "RemoteLoan" gives REMOTE_LOAN, while any className other than the two
        // listed falls back to LOAN.
        val loanSource = when (action.argument.className) {
            "UserLoanApp" -> LoanSource.LOAN_APP
            "RemoteLoan" -> LoanSource.REMOTE_LOAN
            else -> LoanSource.LOAN
        }
        return LoanId(loanSource, guid)
    }

    /**
     * Fetches the assignment for the given guid and presents it in the
     * disclosure assignment sheet.
     */
    suspend fun handleDisclosures(
        guid: String,
        loanId: LoanId,
        context: ActivityFeedActivity
    ) {
        // Runs on Main because setLoading and the fragment transaction touch the UI; awaitFirst
        // suspends rather than blocking that thread.
        withContext(Dispatchers.Main) {
            context.setLoading(true)
            // awaitFirst takes the first emission and throws if the stream errors or completes
            // empty, so such failures reach the caller.
            val assignment = snServiceProvider.service.getAssignment(guid).awaitFirst()
            assignment?.let {
                // show returns the sheet, which is handed the activity's navController so it can
                // navigate from inside.
                ActivityFeedDisclosureAssignmentBottomSheet.show(
                    context.supportFragmentManager,
                    loanId,
                    it
                ).navController = context.navController
            }
        }
    }

    fun openLink(link: ContactLink, context: ActivityFeedActivity) {
        // Link 72 opens the verification-of-assets flow
        if (link.type.isNotEmpty() && link.type.toInt() == 72) {
            val mIntent = Intent(context, VOABouncerActivity::class.java)
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            mIntent.putExtra("page_number", 123)
            mIntent.putExtra("key", "verification_of_assets")
            context.startActivity(mIntent)
        } else {
            // Every other link type is delegated to the activity's own handler.
            context.openLinkFromFeed(link)
        }
    }

    fun openOnboarding(context: ActivityFeedActivity) {
        // The event is logged before the onboarding screen starts.
        logUtils.logEvent("HOME_quickactions_ob")
        context.startActivity(Intent(context, OBActivity::class.java))
    }

    fun startShare(profile: LoProfile, context: ActivityFeedActivity) {
        logUtils.logEvent("SHARE_via_main_page")
        logUtils.logEvent("HOME_quickactions_share")

        // The permission flag chooses between the unified share screen, whose result comes back to
        // the activity with request code 123, and the ShareRequest path.
        if (userPermissions.checkPermission("unified_share_flow_enabled")) {
            logUtils.logEvent("SHARE_flow_start")
            context.startActivityForResult(
                Intent(context, UnifiedShareFlowActivity::class.java),
                123
            )
        } else {
            // The partner is optional, so a profile without one passes a null partner id.
            val mShareRequest = ShareRequest(servicer = profile.contactID, partner = profile.partner?.contactID)
            // SHARE_flow_start is logged in both branches, after the two entry events above.
            logUtils.logEvent("SHARE_flow_start")
            mShareRequest.startShare(context, userPermissions)
        }
    }

    fun openCreditOrder(action: Action, context: ActivityFeedActivity) {
        // The LoanId goes under "abstract_loan_id", the same key openLoanAppDetails uses.
        context.navController.navigate(
            R.id.creditOrderActivity,
            bundleOf("abstract_loan_id" to toLoanRequest(action))
        )
    }

    fun showAssignment(
        assignment: Assignment,
        actionOption: ActionOption,
        context: ActivityFeedActivity
    ) {
        context.setLoading(true)
        // Unlike handleDisclosures, no LoanId is passed here, but the chosen ActionOption is.
        ActivityFeedDisclosureAssignmentBottomSheet.show(
            context.supportFragmentManager,
            null,
            assignment,
            actionOption
        )
    }

    fun submitRejection(
        requestID: String?,
        msg: String,
        context: ActivityFeedActivity
    ) {
        // The catch only covers exceptions thrown while building or subscribing; errors emitted
        // later by the stream are handled by the error consumer passed to subscribe().
        try {
            // The success consumer does nothing; on error the trace is printed and the toast is
            // posted with runOnUiThread, since the error may be delivered off the main thread.
            loanRequestUtils
                .rejectLoan(null, requestID, msg)
                .subscribe({ }, { e ->
                    e.printStackTrace()
                    context.runOnUiThread {
                        toaster.showToast(context.getString(R.string.failed_to_reject_document))
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
            toaster.showToast(context.getString(R.string.failed_to_reject_document))
        }
    }

    suspend fun rejectDocument(requestID: String?, context: ActivityFeedActivity) =
        withContext(Dispatchers.Main) {
            // Runs on Main for the fragment transaction; only a confirmed dialog submits, and
            // cancelling sends nothing.
            RejectLoanDialog.show(context.supportFragmentManager, requestID) { confirm, rejectionText ->
                if (confirm) {
                    submitRejection(requestID, rejectionText, context)
                }
            }
        }

    fun openLoanAppDetails(action: Action, context: ActivityFeedActivity) {
        context.navController.navigate(
            R.id.loanAppDetailsActivity,
            bundleOf("abstract_loan_id" to toLoanRequest(action))
        )
    }

    fun showToast(text: String, context: ActivityFeedActivity) {
        // Uses a long Toast directly, whereas other failure paths here go through the injected
        // toaster.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    fun showContactSheet(data: CompleteActivityDetails.AsAppUser, context: ActivityFeedActivity) {
        // Wraps the feed's app-user fragment as an APP_USER reference carrying its guid and label.
        val contactData = ContactReference(
            contactType = ContactType.APP_USER,
            guid = data.guid,
            labelValue = data.label
        )
        // The tag names this sheet within the fragment manager.
        ContactBottomSheet.newInstance(contactData)
            .show(context.supportFragmentManager, "ContactBottomSheet")
    }

    fun openAppraisal(
        action: Action,
        context: ActivityFeedActivity
    ) {
        // Safe cast: missing or non-Appraisal data shows a toast and returns without touching the
        // view model or navigating.
        val appraisal = action.argument.data as? Appraisal
        if (appraisal == null) {
            toaster.showToast(context.getString(R.string.invalid_appraisal_data))
            return
        }

        (context.viewModel.appraisalData as MutableLiveData<Appraisal>).value = appraisal
        context.viewModel.isNavigating.value = false
        context.navController.navigate(
            R.id.activityFeedAppraisalFragment,
            bundleOf("APPRAISAL" to RetrofitConverters.toJson(appraisal.details))
        )
    }

    fun openCreditReport(guid: String, context: ActivityFeedActivity) {
        // The credit report opens only when a passcode exists; otherwise a dialog asks the user to
        // create one first.
        if (passcodeUtils.hasPasscode) {
            context.navController
                .navigate(
                    R.id.pdfViewerActivity,
                    bundleOf("URL_EXTRA" to "/app_api/v1/view_doc/credit_report/$guid")
                )
        } else {
            AlertDialog.Builder(context)
                .apply {
                    setTitle(context.getString(R.string.sorry))
                    setMessage(context.getString(R.string.create_passcode_first))
                    setPositiveButton(R.string.basic_ok) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                    create()
                    show()
                }
        }
    }

    fun handleAction(
        action: Action,
        context: ActivityFeedActivity
    ) {
        // Dispatch by className; any class other than LoanDoc or CreditReport is ignored without
        // feedback.
        if (action.argument.className == "LoanDoc") {
            openLoanDoc(action.argument.data as CompleteActivityDetails.AsLoanDoc, context)
        } else if (action.argument.className == "CreditReport") {
            openCreditReport(action.argument.data as String, context)
        }
    }

    fun openLoanDoc(loanDoc: CompleteActivityDetails.AsLoanDoc, context: ActivityFeedActivity) {
        context.navController.navigate(
            R.id.pdfViewerActivity,
            bundleOf(
                "URL_EXTRA" to "/app_api/v1/view_doc/loan_doc/${loanDoc.guid}",
                "REJECT_EXTRA" to !loanDoc.name.equals(
                    context.resources.getString(R.string.credit_authorization_document),
                    true
                ),
                "from_activity_feed" to true,
                "LOAN_DOC_ID" to loanDoc.loanDocId
            )
        )
    }

    fun openLoan(action: Action, context: ActivityFeedActivity) {
        // The sheet gets the LoanId derived from the action's argument.
        LoanBottomSheet.newInstance(
            context.supportFragmentManager,
            toLoanRequest(action)
        )
    }

    /**
     * Fetches the VOA report for the given guid and opens the VOA viewer,
     * or shows a toast when the report isn't ready or fails to load.
     */
    suspend fun viewVOAReport(guid: String, context: ActivityFeedActivity) =
        withContext(Dispatchers.IO) {
            // Loading is set before the query and cleared at the end; because the catch takes
            // every Exception, the clear is reached on success, not-ready and failure alike.
            context.setLoading(true)
            try {
                // Each step is a safe call, so missing data, a missing verificationOrder or
                // missing fragments all leave voa null, which takes the not-ready branch.
                val voa = snServiceProvider.apolloClient
                    .query(ActivityFeedVOAQuery(guid))
                    .await()
                    .data
                    ?.verificationOrder
                    ?.fragments
                    ?.voaFields

                // Comparing with true treats a null voa the same as a report that isn't ready.
                if (voa?.isVoaReady() == true) {
                    context.navController.navigate(
                        R.id.VOAViewerActivity,
                        bundleOf(
                            "from_activity_feed" to true,
                            "ALLOW_VOA_REVIEW" to !voa.isReviewRequired(),
                            "accounts" to (voa.accountDetails()?.accounts()?.map { VOAAccount.converter.invoke(it) }
                                ?: emptyList()),
                            "orderGuid" to voa.orderGuid(),
                            "voaType" to voa.voaType()
                        )
                    )
                } else {
                    // This block runs on the IO dispatcher, so the toast is posted to the UI
                    // thread.
                    context.runOnUiThread {
                        Toast.makeText(
                            context,
                            context.getString(R.string.voa_not_ready),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                // Failures from the query or from navigate land here and show the load-error
                // toast.
                context.runOnUiThread {
                    Toast.makeText(
                        context,
                        context.getString(R.string.error_loading_voa),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            context.setLoading(false)
        }
}
