/*
 * Runs a multi-step share wizard. start() stores a ShareRequest and a SelectedProfile, and
 * resolveInitialStep() picks the first step. After that, advance(), finish() and goBack() move
 * selectedStep, and a stack records the steps to return to. Every move ends in applyStep(), which
 * sets each StepVisibility to VISIBLE or GONE from its page list and optional condition, and posts
 * a prompt string chosen by step and share role. userPermissions is lateinit, so it must be
 * assigned before any condition lambda or applyStep() runs; init hands this to the app component's
 * inject.
 */
package com.ralmetia.sharing

import android.app.Application
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.common.util.getString
import com.ralmetia.util.notifyDataChanged
import com.ralmetia.util.safeSetValue
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.sharing.ShareType.BORROWER
import com.ralmetia.sharing.ShareType.PARTNER
import java.util.Stack

class ShareViewModel(app: Application) : AndroidViewModel(app) {

    lateinit var userPermissions: UserPermissions

    private val shareRequestData = MutableLiveData<ShareRequest>()
    private val selectionData = MutableLiveData<SelectedProfile>()
    private var messageData = MutableLiveData<String>()
    var customMessage = ""
    private val hintData = MutableLiveData<String>()

    private var selectedStep: Int? = null

    /**
     * Gives the title for step 1 and any unknown step. For BORROWER the title depends on
     * isAppUser(). A null or other share type yields null, which clears the prompt.
     */
    private fun resolveTitleRes(): Int? {
        return when (shareRole) {
            PARTNER -> R.string.share_with_a_partner
            BORROWER -> if (userPermissions.isAppUser()) R.string.share_with_a_friend else R.string.share_with_a_borrower
            else -> null
        }
    }

    /**
     * Does nothing until selectedStep is set. A view is visible only when the step is in its pages
     * and its condition is absent or true. For example, on step 4 borrowerStep always shows,
     * emailStep shows only if cobrandOnlyCondition holds, and recipientStep shows only if
     * emailAddress is not blank.
     */
    private fun applyStep() {
        val step = selectedStep ?: return
        allStepViews.forEach { visibility ->
            val evaluate = visibility.condition
            if (step in visibility.pages && (evaluate == null || evaluate())) {
                visibility.setVisibility(VISIBLE)
            } else {
                visibility.setVisibility(GONE)
            }
        }

        // For example, step 3 with a PARTNER role gives share_preview_app_partner, and step 3 with
        // any other role gives share_preview_app.
        val titleRes = when (step) {
            1 -> resolveTitleRes()
            2 -> R.string.share_select_a_partner
            3 -> if (shareRole == PARTNER) R.string.share_preview_app_partner else R.string.share_preview_app
            4 -> R.string.share_share_how
            5 -> R.string.share_send_an_email
            else -> resolveTitleRes()
        }

        if (titleRes != null) {
            hintData.safeSetValue(titleRes.let { this.getString(it) })
        }else{
            // Posting null rather than skipping the update lets observers drop a prompt left over
            // from a previous step.
            hintData.safeSetValue(null)
        }
    }

    /**
     * True only for a servicer sharing with a borrower who has no partner selected yet and who
     * holds the cobrand permission. This routes step 1 to the partner-selection step 2.
     */
    private val borrowerCobrandCondition = {
        userPermissions.isServicer
                && shareRole == BORROWER
                && selectionData.value?.partner == null
                && userPermissions.checkPermission("user_has_cobrand")
    }

    /**
     * Adds the partner-only exclusion to cobrandOnlyCondition, so the new-partner flow skips the
     * cobrand preview on step 3.
     */
    private val cobrandEnabledCondition = {
        userPermissions.isPartnerOrServicer && userPermissions.checkPermission("user_has_cobrand") && !isPartnerOnly
    }

    /**
     * The same permission check without the partner-only exclusion. It gates the email view on
     * step 4.
     */
    private val cobrandOnlyCondition = {
        userPermissions.isPartnerOrServicer && userPermissions.checkPermission("user_has_cobrand")
    }
    /**
     * Routing table. resolveNextStep() returns the first target whose condition passes, so entry
     * order sets priority. For example, from step 1 a servicer with no partner selected goes to 2,
     * otherwise to 3 if cobrand is enabled, else to 4. Steps 4 and 5 have no targets, so advance()
     * leaves them in place.
     */
    private val shareSteps =
        listOf(
            // start here
            ShareStep(
                1, mapOf(
                    2 to borrowerCobrandCondition,
                    3 to cobrandEnabledCondition,
                    4 to null
                )
            ),

            // service selects a partner to share with for cobrand
            ShareStep(
                2, mapOf(
                    3 to cobrandEnabledCondition,
                    4 to null
                )
            ),
            ShareStep(
                3
                , mapOf(
                    4 to null
                )
            ),
            // get recipient.
            ShareStep(
               4
            ),

            // email confirmation (sent)
            ShareStep(
                5
            )
        )

    private val emailStep = StepVisibility(intArrayOf(4), condition = cobrandOnlyCondition)
    private val introStep = StepVisibility(intArrayOf(1))
    private val cobrandStep =
        StepVisibility(intArrayOf(1), condition = { userPermissions.isPartner() })
    private var phoneStep = StepVisibility(intArrayOf(1))
    private var partnerStep = StepVisibility(pages = intArrayOf(2))
    private var friendStep = StepVisibility(intArrayOf(3))
    private var borrowerStep = StepVisibility(intArrayOf(4))
    private  var recipientStep = StepVisibility(intArrayOf(4), condition = { emailAddress.isNotBlank() })
    private var previewStep = StepVisibility( intArrayOf(5))
    private var finalStep = StepVisibility( intArrayOf(5))
    /**
     * applyStep() updates only the objects in this list. Any other StepVisibility would keep its
     * defaultVisibility.
     */
    private val allStepViews = listOf(
        emailStep,
        introStep,
        cobrandStep,
        phoneStep,
        friendStep,
        partnerStep,
        borrowerStep,
        previewStep,
        finalStep,
        recipientStep
    )

    /**
     * Holds nullable entries because selectedStep may be null. goBack() pops straight into
     * selectedStep.
     */
    private val stepHistory = Stack<Int?>()

    init {
        GlobalApplication.appComponent.inject(this)
    }

    fun getPartnerStep() = partnerStep
    fun getFriendStep() = friendStep
    val partnerName get() = shareRequestData.value?.firstName
    val partnerId get() = shareRequestData.value?.lastName
    val partnerEmail get() = shareRequestData.value?.email
    val selectedAccount get() = selectionData.value?.partner
    fun getSelectionData() = selectionData as LiveData<SelectedProfile>

    fun getPhoneStep() = phoneStep
    fun getSmsStep() = borrowerStep
    fun getRecipientStep() = recipientStep
    fun getEmailStep() = emailStep
    val emailAddress get() = when (shareRole) {
            PARTNER -> partnerEmail.orEmpty()
            BORROWER -> partnerEmail.orEmpty()
            else -> ""
        }

    val phoneNumber get() = when (shareRole) {
            PARTNER -> partnerPhone.orEmpty()
            BORROWER -> selectedAccount?.mobileNumber.orEmpty()
            else -> ""
        }

    fun getShareRequestData() = (shareRequestData as LiveData<ShareRequest>)
    val shareRole get() = getShareRequestData().value?.shareType
    fun getMessageData() = messageData as LiveData<String>

    val partnerPhone get() = shareRequestData.value?.phone
    fun getPromptData() = hintData
    fun getIntroStep() = introStep
    fun getCobrandStep() = cobrandStep
    val isDefaultEnabled get() = this.getShareRequestData().value?.createNew ?: true
    fun getFinalStep() = finalStep
    fun getPreviewStep() = previewStep

    val isPartnerOnly get() = getShareRequestData().value?.fromNewPartnerFlow ?: false


    /**
     * Returns false when there is no history, so the caller can handle back navigation itself.
     */
    fun goBack() : Boolean{
        if (stepHistory.size > 0) {
            selectedStep = stepHistory.pop()
            applyStep()
            return true
        }
        return false
    }

    /**
     * ShareStep.condition defaults to a lambda returning true, so unless it is reassigned the
     * current step is pushed before moving. For example, advancing from 1 pushes 1, then moves to
     * the first matching target. If selectedStep is null, no step matches, nothing is pushed and
     * applyStep() returns early.
     */
    fun advance() {
        shareSteps.firstOrNull { it.stepId == selectedStep }?.let { step ->
            if (step.condition?.invoke() == true) {
                stepHistory.push(selectedStep)
            }
        }
        val step = shareSteps.find { it.stepId == selectedStep }
        selectedStep = step?.resolveNextStep() ?: selectedStep
        applyStep()
    }

    /**
     * Jumps straight to confirmation step 5 without using the routing table. It pushes the current
     * step the same way advance() does, so goBack() returns there. It always returns true.
     */
    fun finish() : Boolean{
        shareSteps.firstOrNull { it.stepId == selectedStep }?.let { step ->
            if (step.condition?.invoke() == true) {
                stepHistory.push(selectedStep)
            }
        }

        selectedStep = 5
        applyStep()
        return true
    }

    /**
     * The message is seeded from the bio of the selection's partner or servicer. applyStep() runs
     * last because borrowerCobrandCondition reads the selected partner.
     */
    fun onSelectionChanged(selection: SelectedProfile?) {
        selectionData.safeSetValue(selection)

        selection?.getPartnerOrServicer()?.let {
            messageData.safeSetValue(it.bio)
        }

        selection?.partner?.let {
            // For the PARTNER role, the partner's fields are written into the current request in
            // place. In-place mutation does not notify LiveData observers, so notifyDataChanged
            // follows.
            if (shareRole == PARTNER) {
                setRecipientEmail(it.email)
                setRecipientId(it.phone)
                setRecipientFirstName(it.firstName)
                setRecipientName(it.lastName)

                shareRequestData.notifyDataChanged()
            }
        }
        applyStep()
    }

    /**
     * These setters change the existing ShareRequest and do nothing if none is set. Null becomes
     * an empty string. They do not notify observers.
     */
    fun setRecipientEmail(email: String?) {
        this.shareRequestData.value?.email = email ?: ""
    }

    fun setRecipientFirstName(firstName: String?) {
        this.shareRequestData.value?.firstName = firstName ?: ""
    }

    fun setRecipientName(lastName: String?) {
        this.shareRequestData.value?.lastName = lastName ?: ""
    }

    fun setRecipientId(phone: String?) {
        this.shareRequestData.value?.phone = phone ?: ""
    }

    /**
     * The request must be stored before onSelectionChanged() so shareRole is known there. On a
     * first call, that applyStep() does nothing because selectedStep is still null, and
     * resolveInitialStep() then sets it.
     */
    fun start(
        shareRequest: ShareRequest, selectedProfile: SelectedProfile
    ) : ShareViewModel{
        shareRequestData.safeSetValue(shareRequest)
        onSelectionChanged(selectedProfile)
        return this@ShareViewModel.also {
            resolveInitialStep()
        }
    }

    /**
     * Missing name and id, or missing phone and email, both lead to step 1. Otherwise it picks
     * step 2, then 3, then 4, the same priority as step 1's routing entries.
     */
    fun resolveInitialStep(){
        // neither name nor id known yet
        val needsPartner = partnerName.isNullOrBlank() && partnerId.isNullOrBlank()

        if (needsPartner) {
            selectedStep = 1
            applyStep()
            return
        }

        val needsRecipient = partnerPhone.isNullOrBlank() && partnerEmail.isNullOrBlank()

        if (needsRecipient) {
            selectedStep = 1
            applyStep()
            return
        }

        selectedStep = when {
            borrowerCobrandCondition() -> 2
            cobrandEnabledCondition() -> 3
            else -> 4
        }

        applyStep()
    }

    /**
     * Re-evaluates visibility and prompt after state the conditions read has changed outside these
     * methods.
     */
    fun refresh() {
        applyStep()
    }

    /**
     * forSms sets the SMS flag, and its negation sets the email flag, so exactly one of the two is
     * true. Null recipient fields become empty strings.
     */
    fun buildRequest(forSms: Boolean, guid: String): Prospect {
        return Prospect(guid,
            partnerName.orEmpty(),
            partnerId.orEmpty(),
            partnerEmail.orEmpty(),
            partnerPhone.orEmpty(),
            forSms,
            !forSms,
            customMessage
        )
    }

    /**
     * A wizard step and its outgoing targets. A null map means the step has no targets.
     */
    class ShareStep(
        val stepId: Int,
        private val visibilityByStep: Map<Int , (() -> Boolean)?>? = null
    ) {

        /**
         * advance() and finish() push this step onto history only when this returns true.
         */
        var condition: (() -> Boolean)? = { true }

        // first target step whose condition is absent or holds, else this step
        fun resolveNextStep(): Int {
            // The loop follows the map's iteration order. mapOf keeps insertion order, so earlier
            // entries win.
            visibilityByStep?.let {
                for ((key, value) in it) {
                    if (value == null || value()) {
                        return key
                    }
                }
            }

            return stepId
        }
    }

    class StepVisibility(val pages: IntArray ,
                     val condition: (() -> Boolean)? = null,
                     private val defaultVisibility: Int = GONE){

        /**
         * Starts at defaultVisibility, so views stay hidden until applyStep() first runs.
         */
        private val visibilityData = MutableLiveData<Int>().apply { setValue(defaultVisibility) }

        /**
         * Every call adds another observer tied to owner's lifecycle. A null value falls back to
         * defaultVisibility, and each value is applied to every view in the list.
         */
        fun observeViews(owner: LifecycleOwner, views: List<View>) {
            visibilityData.observe(owner, object : Observer<Int?>{
                override fun onChanged(visibility: Int?) {
                    val computedVisibility = visibility ?: defaultVisibility
                    views.forEach { it.visibility = computedVisibility }
                }
            })
        }

        fun observe(owner: LifecycleOwner, view: View) {
            observeViews(owner, listOf(view))
        }

        fun setVisibility(visibility: Int) {
            visibilityData.safeSetValue(visibility)
        }
    }

}
