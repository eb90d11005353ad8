/*
 * Runs the home screen that shows the current profile, its actions, quick links and a loan button.
 * onCreate sets up the layout and pull-to-refresh, and observes button data for the lifetime of
 * the activity. Each onResume observes the borrower context and reloads the profile. Every
 * successful profile load goes through bindProfileToViews, which renders all profile-dependent
 * views. A pull-to-refresh first runs the updater and then reloads the profile. Sharing through
 * the unified flow uses request code 123, and onActivityResult reacts to that code with a
 * snackbar.
 */
package com.ralmetia.contacts.controllers

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.auth.utils.AuthRepository
import com.ralmetia.proto.BorrowerContext
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.ui.dialog.SnackbarHelper
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.util.initBottomNav
import com.ralmetia.util.initComplianceFooter
import com.ralmetia.util.initSideNav
import com.ralmetia.util.isConnected
import com.ralmetia.util.isCustomApp
import com.ralmetia.util.isGroupApp
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.LoProfile
import com.ralmetia.domain.models.ButtonData
import com.ralmetia.contact.sharing.LinksRepository
import com.ralmetia.contact.sharing.ProfileCardsPanel
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.loans.client.R
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.util.LoanStateCache
import com.ralmetia.loans.client.util.LoanHomeRouter
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.loans.client.util.ScreenshotManager
import com.ralmetia.loans.client.util.ShortcutHelper
import com.ralmetia.loans.client.util.Updater
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import com.ralmetia.sharing.ShareRequest
import com.ralmetia.survey.WootricUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Injected fields are filled through inject(appComponent). The auth repository and updater are
 * lazy and are only resolved when refreshHome calls get().
 */
class HomeActivity : SNBaseActivity() {



    @Inject lateinit var profileProvider: ProfileLoader
    @Inject lateinit var linkUtils: LinksRepository
    @Inject lateinit var wootricUtils: WootricUtils
    @Inject lateinit var shortcutUtils: ShortcutHelper
    @Inject lateinit var loanStateCache: LoanStateCache
    @Inject lateinit var customStringProvider: CustomStringProvider
    @Inject lateinit var picassoUtils: PicassoImageLoader
    @Inject lateinit var homeUtils: ProfileCardsPanel

    @Inject lateinit var sessionUtils: dagger.Lazy<AuthRepository>
    @Inject lateinit var updater: dagger.Lazy<Updater>
    @Inject lateinit var screenshotManager: ScreenshotManager
    @Inject lateinit var myLoanActivityResolver: LoanHomeRouter

    private val viewModel: HomeViewModel by viewModels()

    /**
     * Set to true only when the profile reload inside refreshHome succeeds.
     */
    private var profileLoaded: Boolean = false

    /**
     * Taken from the "initialLoad" intent extra. While it is true, each profile bind may request a
     * shortcut. It is cleared only when that shortcut call emits a value, so a failed attempt is
     * retried on the next bind.
     */
    private var initialLoad = false

    /**
     * Set from the app shortcut extras; cleared once the first profile bind opens sharing.
     */
    private var sharePopupRequested = false

    /**
     * Kept in a field so that every onResume passes the same observer instance.
     */
    private val appButtonObserver = Observer<BorrowerContext?> { bindLoanAction(it) }

    private fun openMyLoanActivity() {
        myLoanActivityResolver.launch(this)
    }

    /**
     * A null context is ignored. LOAN passes the id as a loanId, LOAN_APP passes it as a
     * loanAppId, and any other type updates the view model with no id.
     */
    private fun bindLoanAction(borrowerContext: BorrowerContext?) {
        if (borrowerContext == null) return
        when (borrowerContext.type) {
            BorrowerContext.BorrowerContextType.LOAN -> {
                viewModel.updateBorrowerContext(loanId = borrowerContext.id)
            }
            BorrowerContext.BorrowerContextType.LOAN_APP -> {
                viewModel.updateBorrowerContext(loanAppId = borrowerContext.id)
            }
            else -> {
                viewModel.updateBorrowerContext()
            }
        }
    }

    /**
     * With "from_activity_feed" set, back finishes the activity, the drawer is locked closed, and
     * the back button replaces the menu button. Otherwise the side nav is built from this profile
     * and the menu button is shown.
     */
    private fun bindProfileHeader(profile: LoProfile) {
        this.initBottomNav(R.id.infoBtn, R.id.infoBtnTxt)
        val router = createRouter()
        val fromActivityFeed = intent.getBooleanExtra("from_activity_feed",  false)
        if (fromActivityFeed) {
            router.setBackClickToFinish()
            findViewById<SNDrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            this.initSideNav(profile)
        }
        val goBackButton = findViewById<ImageButton>(R.id.goBackButton)
        goBackButton.visibility = if (fromActivityFeed) View.VISIBLE else View.GONE
        val sideMenuButton = findViewById<ImageView>(R.id.sideMenuButton)
        sideMenuButton.visibility = if (fromActivityFeed) View.GONE else View.VISIBLE
        router.applyToolbar()
    }

    /**
     * The avatar comes from the effective profile, while the cards are rendered from the full
     * profile.
     */
    private fun bindProfileDetails(profile: LoProfile) {
        val effectiveProfile = profile.getEffectiveProfile()
        picassoUtils.loadUrl(effectiveProfile.profileImgUrl).into(findViewById<ImageView>(R.id.avatarImg))
        val cardContainer = findViewById<LinearLayout>(R.id.profile_container)
        homeUtils.renderProfile(profile, cardContainer)
    }

    /**
     * When offline, this shows a toast and stops the spinner without loading anything. When
     * online, it re-applies the current borrower context, then runs the updater. Only after the
     * updater succeeds, on the main thread, does it reload and bind the profile.
     */
    private fun refreshHome() {
        if (!isConnected) {
            Toast.makeText(this, notConnectedMessage, Toast.LENGTH_SHORT).show()
            findViewById<SwipeRefreshLayout>(R.id.home_swipe_container).isRefreshing = false
            return
        }
        findViewById<SwipeRefreshLayout>(R.id.home_swipe_container).isRefreshing = true
        bindLoanAction(viewModel.appButtonData.value)
        // Both refresh options are added before update() is called, so one update covers the
        // profile and the session.
        val loanStateUpdate = updater.get()
        loanStateUpdate.includeProfileRefresh()
        loanStateUpdate.includeSessionRefresh()
        addDisposable(loanStateUpdate.update(sessionUtils.get()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The inner subscription is registered on its own so that it is disposed along
                    // with the activity's other subscriptions.
                    addDisposable(profileProvider.loadCurrentProfile(networkOnly = false).subscribe({
                        bindProfileToViews(it)
                        findViewById<SwipeRefreshLayout>(R.id.home_swipe_container).isRefreshing = false
                        profileLoaded = true
                    }) { reportError(it) })
                }, { reportError(it) }))
    }

    /**
     * Cached links are allowed here because forceRefresh is false. A failed load leaves the quick
     * links container as it was.
     */
    private fun loadQuickLinks() {
        addDisposable(
            linkUtils.getLinksResponse(forceRefresh = false).subscribe(
                { homeUtils.showLinks(it, findViewById<LinearLayout>(R.id.quick_links_container), this) },
                {}
            )
        )
    }

    /**
     * Blank text hides the whole button container. Otherwise the button gets a white chevron and a
     * click handler chosen from the button data.
     */
    private fun bindLoanButton(buttonData: ButtonData) {
        if (!buttonData.text.isBlank()) {
            ViewUtils.show(findViewById<LinearLayout>(R.id.btnContainer))
            // mutate() gives this drawable its own state, so the white tint does not reach other
            // users of the same icon resource.
            val chevron = resources.getDrawable(R.drawable.sn_icon_chevron_right, null).mutate()
            chevron.setTint(Color.WHITE)
            findViewById<Button>(R.id.home_loan_button).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                chevron,
                null
            )
            findViewById<TextView>(R.id.home_loan_text).text = buttonData.text
            findViewById<Button>(R.id.home_loan_button).text = buttonData.buttonText
            findViewById<Button>(R.id.home_loan_button).apply {
                setOnClickListener {
                    // A multi-loan button opens the loan home and then the embedded loan app on
                    // top of it. The app gets "for_multi_loan_app" only when that permission is
                    // present.
                    if (buttonData.isMultiLoan) {
                        openMyLoanActivity()
                        startActivity(Intent(this@HomeActivity, EmbeddedLoanAppActivity::class.java).apply {
                            if (userPermissions.hasPermission("multi_loan_apps_enabled")) {
                                this.putExtra("for_multi_loan_app", true)
                            }
                        })
                    } else {
                        // For example, loanAppId "abc" opens the loan home and then the embedded
                        // app for LoanId(LOAN_APP, "abc"). A blank id opens only the loan home.
                        val loanAppId = buttonData.loanAppId
                        if (loanAppId.isNotBlank()) {
                            openMyLoanActivity()
                            startActivity(Intent(this@HomeActivity, EmbeddedLoanAppActivity::class.java).apply {
                                this.putExtra("abstract_loan_id", LoanId(LoanSource.LOAN_APP, loanAppId))
                            })
                        } else {
                            openMyLoanActivity()
                        }
                    }
                }
            }
        } else {
            ViewUtils.hide(findViewById<LinearLayout>(R.id.btnContainer))
        }
    }

    /**
     * Called after every successful profile load, from onResume and from refreshHome.
     */
    private fun bindProfileToViews(profile: LoProfile) {
        ViewUtils.show(findViewById<ConstraintLayout>(R.id.baseLayout))
        // A shortcut is requested only on an initial load, and only if the profile asks for one or
        // the app is neither custom nor a group app. For example, a custom app whose profile has
        // shouldCreateShortcut false gets no shortcut.
        if (initialLoad && (profile.shouldCreateShortcut || (!this.isCustomApp() && !isGroupApp()))) {
            addDisposable(shortcutUtils.addShortcutAsync(profile, true).subscribe({
                initialLoad = false
            }, { e ->
                e.printStackTrace()
                logUtils.logError(e)
            }, {
            }))
        }
        // The share popup is one-shot: the flag is cleared before sharing, so later binds do not
        // reopen it.
        if (sharePopupRequested) {
            sharePopupRequested = false
            shareProfile(profile)
        }
        findViewById<SwipeRefreshLayout>(R.id.home_swipe_container).isRefreshing = false
        this.initComplianceFooter(profile, picassoUtils, logUtils)
        // Existing actions are emptied and busy is reset before re-rendering, so repeated binds do
        // not stack duplicate actions.
        homeUtils.actions.removeAll {true}
        homeUtils.busy = false
        bindProfileDetails(profile)
        // The header also re-initialises the bottom nav that onCreate already set up.
        bindProfileHeader(profile)
        homeUtils.addProfileActions(profile, this)
        loadQuickLinks()
        logUtils.logMilestone("info_displayed")
        logUtils.logEvent("LO_info_view")
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectHomeActivity(this)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 123 is the request code used to start the unified share flow
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            findViewById<ConstraintLayout>(R.id.baseLayout)?.let { fl ->
                SnackbarHelper.showSnackbar(
                    fl,
                    getString(R.string.email_share_snackbar_text)
                )?.let {
                    it.apply {
                        setAction(getString(R.string.snackbar_hide)) { dismiss() }
                        // The snackbar stays for 5000 ms unless the hide action dismisses it
                        // first.
                        setDuration(5000)
                    }
                    it.show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_layout)
        createRouter().applyToolbar()
        // The intent extras set the one-shot flags that the first profile bind reads.
        initialLoad = intent.getBooleanExtra("initialLoad", false)
        val shortcuts = intent.getStringArrayExtra("APP_SHORTCUT_EXTRAS")
        // A missing shortcut extras array counts as no share request.
        sharePopupRequested = shortcuts?.contains("APP_SHORTCUT_SHARE_POPUP") ?: false
        RefreshUtils.setup(findViewById<SwipeRefreshLayout>(R.id.home_swipe_container))
        findViewById<SwipeRefreshLayout>(R.id.home_swipe_container).setOnRefreshListener {
            refreshHome()
        }
        this.initBottomNav(R.id.infoBtn, R.id.infoBtnTxt)
        wootricUtils.attach(this)
        // Button data is observed here once, while the borrower context is observed in onResume.
        viewModel.buttonData.observe(this) { b -> bindLoanButton(b) }
    }

    /**
     * On every resume the spinner is turned on and the profile is reloaded. The completion
     * callback turns the spinner off, and each emitted profile is bound.
     */
    override fun onResume() {
        super.onResume()
        with(viewModel) {
            with(findViewById<SwipeRefreshLayout>(R.id.home_swipe_container)) {
                isRefreshing = true
                // The same observer instance is passed on each resume, so LiveData drops the
                // duplicate observer-owner pair instead of adding another observer.
                appButtonData.observe(this@HomeActivity, appButtonObserver)
                addDisposable(
                    profileProvider.loadCurrentProfile(networkOnly = false).subscribe(
                        { bindProfileToViews(it) },
                        { reportError(it) },
                        { isRefreshing = false }
                    )
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Reassigned on every start.
        homeUtils.loanStatus = getCustomTabsReady()
    }

    /**
     * These public pass-throughs let collaborators that receive this activity, such as the profile
     * cards panel, open links and register subscriptions on its disposables.
     */
    fun openLink2(link: ContactLink, withChromeTab: Boolean) {
        openLink(link, withChromeTab)
    }

    fun addSubscription(disposable: Disposable?) {
        addDisposable(disposable)
    }

    /**
     * With the unified flow permission, this starts UnifiedShareFlowActivity with request code
     * 123, which onActivityResult handles. The "partner" extra is added when the user has partner
     * access or the profile has a partner, so it can be null when only the access check passes.
     * Without the permission, a ShareRequest is built from the profile's contact ID and its
     * partner's contact ID, if any.
     */
    fun shareProfile(profile: LoProfile) {
        logUtils.logEvent("SHARE_via_main_page")
        if (userPermissions.hasPermission("unified_share_flow_enabled")) {
            logUtils.logEvent("SHARE_flow_start")
            Intent(this, UnifiedShareFlowActivity::class.java).also {
                if (userPermissions.hasPartnerAccess() || profile.partner != null) it.putExtra("partner", profile.partner?.toPartner())
                startActivityForResult(it, 123)
            }
        } else {
            logUtils.logEvent("SHARE_flow_start")
            ShareRequest(profile.contactID,  profile.partner?.contactID).startShare(this, userPermissions)
        }
    }
}
