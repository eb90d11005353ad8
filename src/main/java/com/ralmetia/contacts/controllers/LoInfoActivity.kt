/*
 * Shows the signed-in user's loan officer profile screen. On each resume it loads the current
 * profile and passes it to handleLoInfo, which reveals the content and rebuilds the officer and
 * partner cards. handleLoInfo also sets up the navigation and action buttons and then loads the
 * link list. A pull-to-refresh first runs the Updater with profile and session refresh, then
 * reloads the profile the same way. On each pause, screenshots of several views are refreshed
 * through ScreenshotManager, and they are forced after a successful pull refresh. Rx subscriptions
 * are handed to addDisposable.
 */
package com.ralmetia.contacts.controllers

import com.ralmetia.util.setColorFilter
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.AuthRepository
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.common.util.hide
import com.ralmetia.util.initBottomNav
import com.ralmetia.util.initComplianceFooter
import com.ralmetia.util.initSideNav
import com.ralmetia.util.isConnected
import com.ralmetia.util.isCustomApp
import com.ralmetia.util.isGroupApp
import com.ralmetia.util.isTruthy
import com.ralmetia.common.util.show
import com.ralmetia.contacts.views.ProfileView
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.views.SNBottomNav
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.loans.client.activities.RequestedDocsActivity
import com.ralmetia.loans.client.activities.VOABouncerActivity
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.model.LoanAppStatus
import com.ralmetia.loans.client.res.R
import com.ralmetia.loans.client.util.AssignmentService
import com.ralmetia.loans.client.util.LoanStateCache
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.loans.client.util.LoanHomeRouter
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.loans.client.util.ScreenshotManager
import com.ralmetia.loans.client.util.ShortcutHelper
import com.ralmetia.loans.client.util.Updater
import com.ralmetia.pricing.controllers.OBActivity
import com.ralmetia.contact.sharing.LinksRepository
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.contacts.ContactInfo
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.LinksResponse
import com.ralmetia.contacts.LoProfile
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import com.ralmetia.sharing.ShareRequest
import com.ralmetia.survey.WootricUtils
import androidx.core.graphics.BlendModeCompat
import dagger.Lazy
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.Locale
import javax.inject.Inject
import logging.debug.DebugLog

class LoInfoActivity : SNBaseActivity() {
    @Inject
    lateinit var linkUtils: LinksRepository
    @Inject
    lateinit var picassoUtils: PicassoImageLoader
    @Inject
    lateinit var profileProvider: ProfileLoader
    private var loadingDialog: Dialog? = null
    @Inject
    lateinit var prefs: SettingsStore
    /**
     * Set from the launch intent in onCreate. It is cleared only when shortcut creation reports
     * success, so later profile loads in the same activity don't request the shortcut again.
     */
    private var initialLoad: Boolean = false
    /**
     * True only when the launching shortcut's string-array extra contains the share-popup marker.
     */
    private var showSharePopup: Boolean = false
    /**
     * Starts false and is set true after a pull refresh delivers a profile. onPause passes it to
     * every refreshScreenshot call.
     */
    private var forceSave: Boolean = false
    @Inject
    lateinit var loanAppStatusCache: LoanStateCache
    @Inject
    lateinit var shortcutUtils: ShortcutHelper
    @Inject
    lateinit var screenshotUtils: ScreenshotManager
    @Inject
    lateinit var cRes: CustomStringProvider
    @Inject
    lateinit var assignmentProvider: AssignmentService
    @Inject
    lateinit var serviceClients: ServiceClients
    @Inject
    lateinit var sessionUtils: Lazy<AuthRepository>
    @Inject
    lateinit var updater: Lazy<Updater>
    @Inject
    lateinit var wootricUtils: WootricUtils
    @Inject
    lateinit var myLoanActivityResolver: LoanHomeRouter

    /**
     * The officer's card from the latest handleLoInfo call, replaced on every call. It stays null
     * until the first profile arrives, and captureProfileScreenshots skips the profile-image
     * capture while it is null.
     */
    private var profileView: ProfileView? = null

    /**
     * Built anew in each onStart. Link taps subscribe to it to learn whether custom tabs can be
     * used.
     */
    private var customTabsAvailable: Single<Boolean>? = null

    protected override fun inject(appComponent: ScreenInjector) {
        appComponent.injectLoInfoActivity(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.info_layout)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        // The router applies the toolbar here with no profile yet. setupHeaderButtons builds a
        // second router and applies it again once a profile is shown.
        this.createRouter().applyToolbar()

        // Defaults to false when the extra is absent, so shortcut creation in handleLoInfo is
        // attempted only for launches that set it.
        this.initialLoad = this.getIntent().getBooleanExtra("initialLoad", false)
        val shortcutExtras = intent.getStringArrayExtra("APP_SHORTCUT_EXTRAS")
        // A missing extras array counts as no share request rather than failing.
        this.showSharePopup = shortcutExtras != null && shortcutExtras.contains("APP_SHORTCUT_SHARE_POPUP")
        // Content and bottom bar stay hidden until the first profile
        // arrives in handleLoInfo.
        this.findViewById<RelativeLayout>(ViewIds.mainInfoLayout).visibility = View.INVISIBLE
        this.findViewById<SNBottomNav>(ViewIds.bottomBar).visibility = View.GONE

        // RefreshUtils.setup is applied to the layout before the listener is attached. Each pull
        // calls reloadData.
        this.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).also(RefreshUtils::setup).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            public override fun onRefresh() {
                reloadData()
            }
        })

        this.findViewById<View>(android.R.id.content).requestFocus()
        // The survey helper gets this activity once per creation, not on every resume.
        this.wootricUtils.show(this)
    }

    /**
     * The dialog is dismissed only if it exists and is showing, after the base teardown.
     */
    public override fun onDestroy() {
        super.onDestroy()
        val dialog = this.loadingDialog
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss()
        }
    }

    /**
     * Runs on every pause, so the saved screenshots reflect the screen as last displayed.
     */
    protected override fun onPause() {
        super.onPause()
        this.captureProfileScreenshots(this.forceSave)
    }

    /**
     * Runs on every resume, so returning from another screen reloads the profile and rebuilds the
     * content. The spinner is turned on first and is turned off by handleLoInfo, by reportError,
     * or by the completion callback.
     */
    protected override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        this.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).setRefreshing(true)
        this.addDisposable(this.profileProvider.loadCurrentProfile(false).subscribe(object : Consumer<LoProfile> {
            public override fun accept(loProfile: LoProfile) {
                handleLoInfo(loProfile)
            }
        }, object : Consumer<Throwable> {
            public override fun accept(throwable: Throwable) {
                reportError(throwable)
            }
        }, object : Action {
            public override fun run() {
                findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).setRefreshing(false)
            }
        }))
    }

    /**
     * Rebuilt on each start so a link tap after returning to the screen uses a fresh readiness
     * check.
     */
    public override fun onStart() {
        super.onStart()
        this.customTabsAvailable = this.getCustomTabsReady()
    }

    /**
     * Reached from onResume and from reloadData, so it must tolerate repeated calls. Each call
     * clears and rebuilds the cards and the links instead of updating them.
     */
    private fun handleLoInfo(loProfile: LoProfile) {
        this.findViewById<RelativeLayout>(ViewIds.mainInfoLayout).visibility = View.VISIBLE
        this.findViewById<SNBottomNav>(ViewIds.bottomBar).visibility = View.VISIBLE

        // Worked example: with initialLoad true in an app that is neither custom nor group, the
        // shortcut is requested even when shouldCreateShortcut is false. In a custom or group app,
        // it is requested only when the profile sets shouldCreateShortcut.
        if (initialLoad && (loProfile.shouldCreateShortcut || (!isCustomApp(this) && !isGroupApp(this)))) {
            // This subscription is passed to addDisposable, so it is tied to the
            // activity's disposables.
            addDisposable(shortcutUtils.addShortcutAsync(loProfile, true).subscribe(
                object : Consumer<Boolean> {
                    public override fun accept(bool: Boolean) {
                        // Only success clears the flag, so after an error initialLoad stays true
                        // and the next handleLoInfo call tries again.
                        initialLoad = false
                    }
                },
                object : Consumer<Throwable> {
                    public override fun accept(throwable: Throwable) {
                        // Shortcut failures are logged but don't stop the profile from being
                        // displayed.
                        throwable.printStackTrace()
                        logUtils.logError(throwable)
                    }
                },
                EmptyCompletionAction
            ))
        }

        // showSharePopup is cleared once used, so the share flow starts only on the first profile
        // load after a shortcut launch.
        if (showSharePopup) {
            showSharePopup = false
            shareProfile(loProfile)
        }

        // Stopped here as well because both load paths end in this method.
        this.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
        // The toolbar image comes from the effective profile, while the cards below are built from
        // loProfile itself.
        val effectiveProfile = loProfile.getEffectiveProfile()
        picassoUtils.loadUrl(effectiveProfile.profileImgUrl).into(this.findViewById<ImageView>(ViewIds.toolbar_image))
        this.setupHeaderButtons(loProfile)
        val profileLayout = this.findViewById<LinearLayout>(ViewIds.profileContainer)
        // Clearing first keeps repeated loads from stacking duplicate cards.
        profileLayout.removeAllViews()

        // The partner card goes above the officer's card when co-branded, below it otherwise
        if (loProfile.partner != null && loProfile.isPartnerCobranded) {
            val partnerView = buildProfileView(loProfile.partner)
            // The 30 px bottom margin separates the co-branded partner card from the officer card
            // below it.
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            params.setMargins(0, 0, 0, 30)
            partnerView.layoutParams = params
            profileLayout.addView(partnerView)
        }

        // The officer's card is always added, and the partner card goes before or after it.
        this.profileView = buildProfileView(loProfile)
        profileLayout.addView(profileView)

        if (loProfile.partner != null && !loProfile.isPartnerCobranded) {
            val partnerView = buildProfileView(loProfile.partner)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            // Mirror of the co-branded case: a 30 px top margin separates a non-co-branded partner
            // card from the officer card above it.
            params.setMargins(0, 30, 0, 0)
            partnerView.layoutParams = params
            profileLayout.addView(partnerView)
        }

        this.initComplianceFooter(loProfile, picassoUtils, logUtils)
        // Links are fetched again on every display, after the cards are in place.
        this.loadLinks()
        logUtils.logMilestone("info_displayed")
        logUtils.logEvent("LO_info_view")
    }

    private fun goToLoanApp(view: View) {
        // The clicked view is ignored, and LoanHomeRouter decides which screen to launch.
        this.myLoanActivityResolver.launch(this)
    }

    /**
     * A null contact yields an empty card with nothing bound and no click listeners. This is how a
     * missing partner would be handled.
     */
    private fun buildProfileView(contactInfo: ContactInfo?): ProfileView {
        val view = ProfileView(this)
        if (contactInfo != null) {
            view.bindToProfile(contactInfo)
            view.setContactMeListener(ContactMeClickListener(this, view, contactInfo))
            view.setOnInfoClickListener(object : View.OnClickListener {
                public override fun onClick(view: View?) {
                    val intent = Intent(this@LoInfoActivity, InfoDetailActivity::class.java)
                    intent.putExtra("CONTACT_ID", contactInfo.contactID)
                    // A contact that is not an LoProfile always sends false here, whatever else it
                    // holds.
                    intent.putExtra("SHOW_LICENSES", contactInfo is LoProfile && contactInfo.hasLicenses)
                    startActivity(intent)
                }
            })
        }
        return view
    }

    private fun captureProfileScreenshots(forceSave: Boolean) {
        // Any Throwable from these captures is printed and swallowed, so onPause still completes.
        try {
            this.screenshotUtils.refreshScreenshot("PROFILE_LAYOUT", this.findViewById<LinearLayout>(ViewIds.profileContainer), forceSave)
            this.screenshotUtils.refreshScreenshot("TOP_BAR", this.findViewById<Toolbar>(ViewIds.toolbar_widget), forceSave)
            val view = this.profileView
            // PROFILE_IMG is captured only after a profile has been shown, because it is read from
            // the current officer card.
            if (view != null) {
                this.screenshotUtils.refreshScreenshot("PROFILE_IMG", view.findViewById<View>(R.id.profile_img), forceSave)
            }
            // Title lines are hidden while the profile view is captured
            this.findViewById<TextView>(ViewIds.profile_title_line_1).visibility = View.INVISIBLE
            this.findViewById<TextView>(ViewIds.profile_title_line_2).visibility = View.INVISIBLE
            this.screenshotUtils.refreshScreenshot("PROFILE_VIEW", this.findViewById<LinearLayout>(ViewIds.profile_view_container_layout), forceSave)
            // The title lines are restored right after the PROFILE_VIEW capture, so they are
            // hidden only for that capture.
            this.findViewById<TextView>(ViewIds.profile_title_line_1).visibility = View.VISIBLE
            this.findViewById<TextView>(ViewIds.profile_title_line_2).visibility = View.VISIBLE
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun setupHeaderButtons(loProfile: LoProfile) {
        this.initBottomNav(R.id.infoBtn, R.id.infoBtnTxt)
        val router = this.createRouter()
        // Opened from the activity feed, the screen acts as a child: back finishes it, the drawer
        // is locked closed, and the side-menu button gives way to a back button.
        var isLockMode = intent.getBooleanExtra("from_activity_feed", false)

        if (isLockMode) {
            router.setBackClickToFinish()
            this.findViewById<SNDrawerLayout>(ViewIds.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            this.initSideNav(loProfile)
        }

        this.findViewById<ImageButton>(ViewIds.goBackButton).visibility = if (isLockMode) View.VISIBLE else View.GONE
        this.findViewById<ImageView>(ViewIds.sideMenuButton).visibility = if (isLockMode) View.GONE else View.VISIBLE
        // The share label always comes from the custom string provider, whether or not the share
        // button is shown.
        this.findViewById<TextView>(ViewIds.shareThisAppText).text = this.cRes.getCustomString("share_this_app_term")

        if (isShareable(loProfile)) {
            this.findViewById<LinearLayout>(ViewIds.shareBtn).visibility = View.VISIBLE
            this.findViewById<LinearLayout>(ViewIds.shareBtn).setOnClickListener {
                shareProfile(loProfile)
            }
        } else {
            this.findViewById<LinearLayout>(ViewIds.shareBtn).visibility = View.GONE
        }

        // May be null. updateApplyButtons hides both apply buttons in that case.
        val loanStatus = this.loanAppStatusCache.getDefault()
        // Worked example: with multi_loan_apps_enabled set and SHOW_START_CONTINUE_BUTTON off,
        // both apply buttons are hidden without consulting the loan status. With
        // multi_loan_apps_enabled unset, updateApplyButtons always decides.
        if (this.userPermissions.hasFlag("multi_loan_apps_enabled")) {
            if (this.prefs.getFlag(FlagSetting.SHOW_START_CONTINUE_BUTTON) &&
                this.userPermissions.hasFlag("user_has_1003")) {
                updateApplyButtons(loanStatus, loProfile)
            } else {
                this.findViewById<LinearLayout>(ViewIds.applyNowBtn).visibility = View.GONE
                this.findViewById<LinearLayout>(ViewIds.applyNowContinueBtn).visibility = View.GONE
            }
        } else {
            updateApplyButtons(loanStatus, loProfile)
        }

        val pricingVendor = prefs.getStringOrDefault(PrefKey.PRICING_VENDOR)
        // Without a stored pricing vendor, the pricing action is hidden. showLinks then keeps the
        // pricing link in the list.
        if (pricingVendor != null) {
            this.findViewById<LinearLayout>(ViewIds.obAction).visibility = View.VISIBLE
            // The vendor name is lowercased with the default locale before StringUtils.titleize
            // formats it into the pricing_by label.
            this.findViewById<TextView>(ViewIds.ob_action_Text).text = this.getString(R.string.pricing_by,
                StringUtils.titleize(pricingVendor.lowercase(Locale.getDefault())))
            this.findViewById<LinearLayout>(ViewIds.obAction).setOnClickListener { this.startActivity(Intent(this, OBActivity::class.java)) }
        } else {
            hide(this.findViewById<LinearLayout>(ViewIds.obAction))
        }

        if (this.userPermissions.isAssignmentsEnabled) {
            // A non-empty list shows the task row with its count, for example "3" for three
            // assignments. An empty list or an error hides the row.
            this.addDisposable(this.assignmentProvider.getAssignments(false).subscribe(object : Consumer<List<Assignment>> {
                public override fun accept(list: List<Assignment>) {
                    if (list.isEmpty().not()) {
                        show(this@LoInfoActivity.findViewById<LinearLayout>(ViewIds.important_tasks_layout))
                        this@LoInfoActivity.findViewById<TextView>(ViewIds.important_tasks_count).text = list.size.toString()
                        this@LoInfoActivity.findViewById<LinearLayout>(ViewIds.important_tasks_layout).setOnClickListener {
                            // The extra opens the requested-documents screen for the current user.
                            this@LoInfoActivity.startActivity(Intent(this@LoInfoActivity, RequestedDocsActivity::class.java).putExtra("FOR_CURRENT_USER_PARAM", true))
                        }
                    } else {
                        hide(this@LoInfoActivity.findViewById<LinearLayout>(ViewIds.important_tasks_layout))
                    }
                }
            }, object : Consumer<Throwable> {
                public override fun accept(throwable: Throwable) {
                    DebugLog.error(throwable)
                    hide(this@LoInfoActivity.findViewById<LinearLayout>(ViewIds.important_tasks_layout))
                }
            }))
        } else {
            hide(this.findViewById<LinearLayout>(ViewIds.important_tasks_layout))
        }

        // Applied after the back-click setting above, so the router used here includes it when in
        // lock mode.
        router.applyToolbar()
    }

    /**
     * Both branches log the same start event. Only the flag decides between the unified share
     * screen and a direct ShareRequest.
     */
    private fun shareProfile(loProfile: LoProfile) {
        this.logUtils.logEvent("SHARE_via_main_page")
        if (this.userPermissions.hasFlag("unified_share_flow_enabled")) {
            this.logUtils.logEvent("SHARE_flow_start")
            startActivity(Intent(this, UnifiedShareFlowActivity::class.java))
        } else {
            // The partner id is null when the profile has no partner.
            val shareRequest = ShareRequest(loProfile.contactID, loProfile.partner?.contactID)
            this.logUtils.logEvent("SHARE_flow_start")
            shareRequest.startShare(this, this.userPermissions)
        }
    }

    /**
     * Runs the Updater first and loads the profile only after it completes. A pull therefore shows
     * refreshed data rather than the data that was already there.
     */
    private fun reloadData() {
        // Offline, the pull gesture is cancelled at once with a short toast instead of leaving
        // the spinner running.
        if (!this.isConnected) {
            Toast.makeText(this, this.notConnectedMessage, Toast.LENGTH_SHORT).show()
            this.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
            return
        }
        this.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = true
        // Both refresh kinds are added to the same Updater instance before update runs.
        val currentUpdater = this.updater.get()
        currentUpdater.includeProfileRefresh()
        currentUpdater.includeSessionRefresh()
        val sessionProvider = this.sessionUtils
        // The completion is delivered on the main thread, which is where the profile load is
        // started and the UI is later touched.
        this.addDisposable(currentUpdater.update(sessionProvider.get()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action {
            public override fun run() {
                addDisposable(profileProvider.loadCurrentProfile(false).subscribe(object : Consumer<LoProfile> {
                    public override fun accept(loProfile: LoProfile) {
                        handleLoInfo(loProfile)
                        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
                        // Set only after a successful reload, so the next onPause forces the
                        // screenshots to be rewritten.
                        forceSave = true
                    }
                }, object : Consumer<Throwable> {
                    public override fun accept(throwable: Throwable) {
                        // Errors from the profile load and from the Updater both go to
                        // reportError, which also stops the spinner.
                        reportError(throwable)
                    }
                }))
            }
        }, object : Consumer<Throwable> {
            public override fun accept(throwable: Throwable) {
                reportError(throwable)
            }
        }))
    }

    private fun loadLinks() {
        // The subscription is registered with addDisposable. Errors are silently dropped,
        // which leaves the list as it was after the clear.
        this.addDisposable(this.linkUtils.getLinksResponse(false).subscribe(object : Consumer<LinksResponse> {
            public override fun accept(linksResponse: LinksResponse) {
                showLinks(linksResponse)
            }
        }, EmptyErrorConsumer))
    }

    /**
     * Buttons are shown only when the user has user_has_1003, the status is non-null and
     * allowChanges is true. In every other case both are hidden. Worked example: allowChanges true
     * with inProgress false shows Start; with inProgress true it shows Continue.
     */
    private fun updateApplyButtons(loanStatus: LoanAppStatus?, loProfile: LoProfile) {
        if (!(!userPermissions.hasFlag("user_has_1003") || loanStatus == null || !loanStatus.allowChanges)) {
            if (!loanStatus.inProgress) {
                this.findViewById<LinearLayout>(ViewIds.applyNowBtn).setOnClickListener { goToLoanApp(it) }
                this.findViewById<LinearLayout>(ViewIds.applyNowBtn).visibility = View.VISIBLE
                this.findViewById<LinearLayout>(ViewIds.applyNowContinueBtn).visibility = View.GONE
                // With a non-empty start label, the text is set from the
                // start_loan_app_screen_title custom string. With an empty label, the layout's own
                // text remains.
                if (loProfile.loanAppStartLabel.isEmpty().not()) {
                    this.findViewById<TextView>(ViewIds.applyNowText).text = this.cRes.getCustomString("start_loan_app_screen_title")
                }
            } else {
                this.findViewById<LinearLayout>(ViewIds.applyNowContinueBtn).setOnClickListener { goToLoanApp(it) }
                this.findViewById<LinearLayout>(ViewIds.applyNowBtn).visibility = View.GONE
                this.findViewById<LinearLayout>(ViewIds.applyNowContinueBtn).visibility = View.VISIBLE
                // Same rule for Continue: a non-empty continue label switches the text to the
                // continue_loan_app_screen_title custom string.
                if (loProfile.loanAppContinueLabel.isEmpty().not()) {
                    this.findViewById<TextView>(ViewIds.applyNowContinueText).text = this.cRes.getCustomString("continue_loan_app_screen_title")
                }
            }
        } else {
            this.findViewById<LinearLayout>(ViewIds.applyNowBtn).visibility = View.GONE
            this.findViewById<LinearLayout>(ViewIds.applyNowContinueBtn).visibility = View.GONE
        }
    }

    private fun isShareable(loProfile: LoProfile): Boolean {
        // Sharing depends only on the profile's own displayShareButton value.
        return loProfile.displayShareButton
    }

    private fun showLinks(linksResponse: LinksResponse) {
        // Cleared first, so each response replaces the list instead of appending to it.
        this.findViewById<LinearLayout>(ViewIds.linksLayout).removeAllViews()
        val inflater = LayoutInflater.from(this)
        var hasPricingVendor = isTruthy(this.prefs.getStringOrDefault(PrefKey.PRICING_VENDOR))
        val themeColor = MenuDrawableHelper.getColor(this, R.color.theme_color)
        val bgColor = MenuDrawableHelper.getColor(this, R.color.main_bg)
        val mode = BlendModeCompat.SRC_ATOP

        linksResponse.links.forEach { link ->
            // With a pricing vendor configured, the pricing link is already offered by its own button
            if (hasPricingVendor && link.title.lowercase(Locale.getDefault()).contains(getString(R.string.optimal_blue_pricing_alt).lowercase(Locale.getDefault()))) {
                return@forEach
            }

            // Inflated with no parent, so the layout params are set in code below, giving each row
            // a 30 px bottom margin.
            val view = inflater.inflate(R.layout.home_screen_line, null)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            params.setMargins(0, 0, 0, 30)
            view.layoutParams = params

            // Each row's arrow is tinted with the theme color using SRC_ATOP.
            view.findViewById<ImageView>(R.id.rightarrow).drawable.setColorFilter(themeColor, mode)

            view.findViewById<TextView>(R.id.linkNameLine).text = link.title
            this.findViewById<LinearLayout>(ViewIds.linksLayout).addView(view)
            view.setOnClickListener(LinkClickListener(link))
        }

        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views that share the same drawable.
        this.findViewById<ImageView>(ViewIds.shareAppArrow).background.mutate().setColorFilter(themeColor, mode)
        this.findViewById<ImageView>(ViewIds.obActionArrow).background.mutate().setColorFilter(themeColor, mode)
        // The two apply-button arrows use the main background color, while the share and pricing
        // arrows use the theme color.
        this.findViewById<ImageView>(ViewIds.applyArrow).background.mutate().setColorFilter(bgColor, mode)
        this.findViewById<ImageView>(ViewIds.applyContinueArrow).background.mutate().setColorFilter(bgColor, mode)
    }

    /**
     * Stops the spinner before the base handling, so every failing load in this screen ends the
     * refresh indicator.
     */
    protected override fun reportError(throwable: Throwable?) {
        this.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
        super.reportError(throwable)
    }

    /**
     * A nested class, not an inner one, so it holds the activity only through the explicit
     * reference passed in.
     */
    private class ContactMeClickListener(
        private val loInfoActivity: LoInfoActivity,
        private val profileView: ProfileView,
        private val contactInfo: ContactInfo
    ) : View.OnClickListener {
        public override fun onClick(view: View?) {
            // The sheet is built with the card's context and its contact, and shown under the
            // fixed tag "TAG".
            ContactMeBottomSheet.newInstance(profileView.context, contactInfo).show(loInfoActivity.getSupportFragmentManager(), "TAG")
        }
    }

    /**
     * An inner class so it can reach customTabsAvailable, addDisposable and openLink on the
     * activity.
     */
    private inner class LinkClickListener(
        private val contactLink: ContactLink
    ) : View.OnClickListener {
        public override fun onClick(view: View?) {
            // Link type 72 opens the verification-of-assets flow instead of the link itself
            if (contactLink.type.isNotEmpty() && contactLink.type.toInt() == 72) {
                this@LoInfoActivity.startActivity(Intent(this@LoInfoActivity, VOABouncerActivity::class.java)
                    .addFlags(65536)
                    .putExtra("page_number", 123)
                    .putExtra("key", "verification_of_assets"))
            } else {
                // customTabsAvailable is set in onStart, so a click before onStart leaves it null and
                // the ?. makes the whole tap do nothing; otherwise the link opens only once the
                // subject emits, with its Boolean passed through to openLink.
                this@LoInfoActivity.addDisposable(this@LoInfoActivity.customTabsAvailable?.subscribe(VerificationOkConsumer(), VerificationErrorConsumer()))
            }
        }

        /**
         * Passes the readiness value it receives on to openLink together with the clicked link.
         */
        private inner class VerificationOkConsumer : Consumer<Boolean> {
            public override fun accept(ok: Boolean) {
                openLink(contactLink, ok)
            }
        }

        /**
         * If the readiness check fails, the link still opens, with false passed for custom tabs.
         */
        private inner class VerificationErrorConsumer : Consumer<Throwable> {
            public override fun accept(throwable: Throwable) {
                openLink(contactLink, false)
            }
        }
    }

    /**
     * A shared no-op completion callback, used for the shortcut subscription.
     */
    private object EmptyCompletionAction : Action {
        public override fun run() {
        }
    }

    /**
     * A shared no-op error callback. With it, link-loading failures produce no message or log.
     */
    private object EmptyErrorConsumer : Consumer<Throwable> {
        public override fun accept(throwable: Throwable) {
        }
    }
}
