/*
 * Shows either a start/continue screen or a finished screen for one loan application, and its
 * button launches the application flow. When the view is created, the fragment saves the loan
 * through the repository and then picks a layout on the main thread. An explicit layout_type
 * argument decides the layout if present; otherwise the cached loan state does. Both screens set
 * flags on the activity-scoped LoanDetailViewModel and show the status container. Each
 * subscription is registered through addDisposable.
 */
package com.ralmetia.loans.client.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.safeSetValue
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.activities.Short1003GatewayActivity
import com.ralmetia.loans.client.activities.Short1003MainActivity
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.loandetail.LoanDetailViewModel
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.ui.R
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.loans.client.util.LoanStateCache
import com.ralmetia.loans.client.util.PicassoImageLoader
import javax.inject.Inject

/**
 * Renders the status screen for a loan application.
 */
class LoanStatusFragment : SNBaseFragment() {

    /**
     * Injected fields are set by inject(appComponent). Because they are lateinit, reading any of
     * them before that call throws.
     */
    @Inject lateinit var loanAppsRepo: LoanAppsRepository

    @Inject lateinit var profileLoader: ProfileLoader
    @Inject lateinit var preferences: SettingsStore
    @Inject lateinit var sessionManager: SessionStorage
    @Inject lateinit var userPermissions: UserPermissions
    @Inject lateinit var cRes: CustomStringProvider
    @Inject lateinit var loanAppStatusCache: LoanStateCache
    @Inject lateinit var contactsRepository: ContactRepository2
    @Inject lateinit var loanAppSaver: LoanService
    @Inject lateinit var picassoImageLoader: PicassoImageLoader

    /**
     * JvmName keeps this property's getter from clashing on the JVM with the private
     * getViewModel() below. The model is shared with the host activity.
     */
    @get:JvmName("viewModelValue")
    private val viewModel by activityViewModels<LoanDetailViewModel>()
    /**
     * Read once, on first use. It is null when there are no arguments or no abstract_loan_id
     * entry, and that null is passed on as is to the repository and the cache.
     */
    @get:JvmName("loanAppIdValue")
    private val loanAppId by lazy { arguments?.getParcelable<LoanId>("abstract_loan_id") }

    private fun getLoanAppId(): LoanId? {
        return loanAppId
    }

    private fun getViewModel(): LoanDetailViewModel {
        return viewModel
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container:
            ViewGroup?, savedInstanceState: Bundle?): View
        {
        return inflater.inflate(R.layout.short_1003_status, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!isAdded) {
            return
        }

        (getViewModel().loading).safeSetValue(true)

        // The layout is picked only after the status update succeeds, so the cache read in
        // resolveLayoutType sees fresh state. On failure the error is logged, loading is cleared
        // and the error flag is raised.
        var disposable = loanAppsRepo.saveLoanApp(getLoanAppId())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ showLayoutForType(view) }, { throwable ->
                logUtils.logError(throwable)
                (getViewModel().loading).safeSetValue(false)
                (getViewModel().error).safeSetValue(true)
            })

        // The subscription is disposed with this view.
        addDisposable(disposable)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun resolveLayoutType(): LayoutType {
        // Cached state for this loan id. If there is no entry, the result stays UNDEFINED.
        var appState: com.ralmetia.loans.client.models.AbstractLoanState? = loanAppStatusCache.get(getLoanAppId())
        var resolvedLayout = LayoutType.UNDEFINED

        if (appState != null) {
            // FINISH needs at least one phase, all phases done, and no loan yet. For example,
            // totalPhases 3, phasesComplete 3 and hasLoan false gives FINISH. totalPhases 0 never
            // does, so that case falls through to the allowChanges check.
            if (appState.totalPhases > 0 && appState.phasesComplete == appState.totalPhases && !appState.hasLoan) {
                resolvedLayout = LayoutType.FINISH
            } else if (appState.allowChanges) {
                resolvedLayout = LayoutType.BEGIN
            }
        }

        return resolvedLayout
    }

    private fun showLayoutForType(view: View) {
        // An explicit layout_type argument overrides the cache. A missing or null entry falls back
        // to resolveLayoutType.
        var layoutType = arguments?.getSerializable("layout_type") ?: resolveLayoutType()

        if (layoutType === LayoutType.BEGIN) {
            loadLoanApp()
        } else if (layoutType === LayoutType.FINISH) {
            showFinishedScreen()
        } else if (layoutType === LayoutType.UNDEFINED) {
            (getViewModel().error).safeSetValue(true)
            // With no usable state, the whole fragment view is hidden and the error flag is
            // raised.
            ViewUtils.hide(view)
        }
    }

    private fun loadLoanApp() {
        // With a loan id, the app is fetched first and bound on the main thread. Without one, the
        // screen binds at once with no loan app.
        if (arguments != null && requireArguments().containsKey("abstract_loan_id")) {
            var disposable = loanAppsRepo.getLoanApp(getLoanAppId(), false)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::bindToLoanApp, this::handleLoadError)

            addDisposable(disposable)

        } else {
            bindToLoanApp(null)
        }

        // These run right after subscribing, so they are recorded before the fetch finishes, and
        // also when it fails.
        logUtils.recordStatKey("loan_appl_start_screen_displayed")
        logUtils.logEvent("LOAN_borrower_start_view")
    }

    private fun showFinishedScreen() {
        ViewUtils.hide(requireView().findViewById(ViewIds.start_loan_app_btn))
        requireView().findViewById<TextView>(ViewIds.themed_title).setText(cRes.getCustomString("finished_loan_app_screen_title"))

        // The body text is shown only to users that isAppUser() accepts; other users see the title
        // alone.
        if (userPermissions.isAppUser()) {
            var subtitle = requireView().findViewById<TextView>(ViewIds.loan_app_subtitle)
            ViewUtils.show(subtitle)
            subtitle.setText(cRes.getCustomString("finished_loan_app_screen_body"))
        } else {
            ViewUtils.hide(requireView().findViewById<TextView>(ViewIds.loan_app_subtitle))
        }

        logUtils.recordStatKey("loan_appl_finish_screen_displayed")
        logUtils.logEvent("LOAN_borrower_submitted_view")

        (getViewModel().error).safeSetValue(true)
        ViewUtils.show(requireView().findViewById(ViewIds.status_container))
    }

    private fun bindToLoanApp(loanApp: LoanApp?) {
        var state = loanAppStatusCache.get(loanApp?.loanId)

        // Continue wording is used when a loan app was fetched or the cached state is in progress;
        // otherwise the start wording is used.
        if (loanApp != null || (state != null && state.inProgress)) {
            requireView().findViewById<TextView>(ViewIds.themed_title).text = cRes.getCustomString("continue_loan_app_screen_title")
            requireView().findViewById<TextView>(ViewIds.loan_app_subtitle).text = cRes.getCustomString("continue_loan_app_screen_body")
            requireView().findViewById<Button>(ViewIds.start_loan_app_btn).text = cRes.getCustomString("continue_loan_app_screen_button")
        } else {
            requireView().findViewById<TextView>(ViewIds.themed_title).text = cRes.getCustomString("start_loan_app_screen_title")
            requireView().findViewById<TextView>(ViewIds.loan_app_subtitle).text = cRes.getCustomString("start_loan_app_screen_body")
            requireView().findViewById<Button>(ViewIds.start_loan_app_btn).text = cRes.getCustomString("start_loan_app_screen_button")
        }

        // Phase precedence is: a phase_number argument, then the loan app's phaseNumber, then the
        // cached phasesComplete, then 0. The result is null only when there are no arguments. For
        // example, with no argument, no loan app and phasesComplete 2, the phase is 2.
        var targetPhase = arguments?.getInt("phase_number", loanApp?.phaseNumber ?: state?.phasesComplete ?: 0) ?: null
        var loanAppId = loanApp?.loanId ?: (state?.loanApp ?: null)
        // The embedded activity is used if either the fetched app or the cached state asks for it.
        var targetClass = if ((loanApp != null && loanApp.isEmbedded()) || (state != null && state.useEmbedded)) EmbeddedLoanAppActivity::class.java else Short1003MainActivity::class.java
        // The intent is built once here and reused on every tap of the button.
        var launchIntent = Intent(activity, targetClass)

        // A phase of 0 or null adds no extra, so the launched activity gets no phase_number.
        if (targetPhase != null && targetPhase > 0) {
            launchIntent.putExtra("phase_number", targetPhase)
        }

        if (loanAppId != null) {
            launchIntent.putExtra("abstract_loan_id", loanAppId)
        }

        requireView().findViewById<Button>(ViewIds.start_loan_app_btn).setOnClickListener {
            // A new-app event is logged only when cached state exists and is not in progress. With
            // no cached state, nothing is logged.
            if (state != null && !state.inProgress) {
                logUtils.logEvent("LOAN_new_app")
            }

            var hostActivity = activity
            if (hostActivity != null) {
                hostActivity.startActivity(launchIntent)

                // When the fragment was opened from the gateway activity, that activity is closed
                // after the flow is launched.
                if (arguments != null && requireArguments().getBoolean("is_gateway")) {
                    hostActivity.finish()
                }
            }
        }

        (getViewModel().error).safeSetValue(true)
        ViewUtils.show(requireView().findViewById(ViewIds.status_container))
    }

    companion object Factory {
        fun newInstance(layoutType: LayoutType? = null, activity: Short1003GatewayActivity? = null, loanAppId: LoanId? = null): LoanStatusFragment {
            var fragment = LoanStatusFragment()
            // When a gateway activity is passed, its intent extras seed the arguments. Entries
            // from its launch, such as phase_number, therefore reach bindToLoanApp.
            var bundle = if (activity != null) activity.intent.extras ?: Bundle() else Bundle()
            // A null layoutType is still stored, and showLayoutForType then resolves the layout
            // from the cache.
            bundle.putSerializable("layout_type", layoutType)
            // is_gateway is true exactly when an activity was given. bindToLoanApp reads it to
            // decide whether to finish that activity after launching.
            bundle.putBoolean("is_gateway", activity != null)

            // The id is stored only when given. If it is not given, and the activity extras hold
            // no abstract_loan_id either, loadLoanApp binds without fetching.
            if (loanAppId != null) {
                bundle.putParcelable("abstract_loan_id", loanAppId)
            }

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * These are the screen choices for showLayoutForType. BEGIN shows start/continue, FINISH shows
     * the finished screen, and UNDEFINED hides the view and raises the error flag.
     */
    enum class LayoutType {
        BEGIN,
        FINISH,
        UNDEFINED
    }
}
