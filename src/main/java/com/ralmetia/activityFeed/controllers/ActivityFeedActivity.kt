/*
 * Hosts the activity feed screens inside a navigation host and connects each feed gesture, toolbar
 * menu choice and result intent to the shared ActivityFeedViewModel or to ActionUtils. A swipe or
 * "mark all resolved" empties the view model's resolvedGuids list, asks the view model to complete
 * tasks for the current destination, then turns the loader off and shows an undo snackbar; undo
 * refetches the tasks and reloads the main feed. Coroutines run on the main dispatcher under one
 * SupervisorJob that onDestroy cancels. Local broadcasts are only stored on arrival and handled in
 * the next onResume. Pull-to-refresh uses an Rx chain instead of coroutines.
 */
package com.ralmetia.activityFeed.controllers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.setupWithNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.ActionType
import com.ralmetia.activityFeed.models.AggregatedLoanTask
import com.ralmetia.activityFeed.models.AggregatedTasksCardData
import com.ralmetia.activityFeed.models.Action
import com.ralmetia.activityFeed.models.LoanTask
import com.ralmetia.activityfeed.utils.ActionUtils
import com.ralmetia.auth.utils.AuthRepository
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.SnackbarHelper
import com.ralmetia.common.util.hide
import com.ralmetia.util.initBottomNav
import com.ralmetia.util.initSideNav
import com.ralmetia.common.util.show
import com.ralmetia.contacts.controllers.InfoDetailActivity
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.IntSetting
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.loans.client.model.ActionOption
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.loans.client.util.Updater
import com.ralmetia.snui.widget.SNUIAvatar
import com.ralmetia.wootric.WootricUtils
import fragment.CompleteActivityDetails.AsAppUser
import fragment.CompleteActivityDetails.AsDisclosureAssignment
import fragment.CompleteActivityDetails.DisclosureLoanReference
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

class ActivityFeedActivity : SNBaseActivity(), CoroutineScope {

    @Inject
    lateinit var picassoImageLoader: PicassoImageLoader

    lateinit var navController: NavController

    @Inject
    lateinit var actionUtils: ActionUtils

    @Inject
    lateinit var profile: LoProfile

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var updater: dagger.Lazy<Updater>

    @Inject
    lateinit var sessionUtils: dagger.Lazy<AuthRepository>

    @Inject
    lateinit var profileProvider: ProfileLoader

    /**
     * Set in each onStart once getCustomTabsReady completes, and passed to openLink; it stays
     * false until that first result arrives.
     */
    private var customTabsReady = false

    /**
     * Holds only the latest intent received on the "sn_activity_feed" broadcast; a second
     * broadcast before onResume replaces the first.
     */
    private var pendingIntent: Intent? = null

    /**
     * Only the undo snackbar is kept here, so it can be dismissed on each destination change and
     * before a new one replaces it.
     */
    private var snackbar: Snackbar? = null

    @Inject
    lateinit var permissions: UserPermissions

    @Inject
    lateinit var wootricUtils: WootricUtils

    /**
     * With a SupervisorJob, a failing launched child does not cancel its sibling coroutines;
     * onDestroy cancels the job, which stops all of them.
     */
    private val job = SupervisorJob()

    /**
     * Every launch without an explicit dispatcher runs on the main thread, so the view and
     * navController calls inside the launched blocks are on the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    val feedViewModel: ActivityFeedViewModel by viewModels()

    // The onboarding card shows until it is dismissed or the home screen has been viewed 10 times.
    private fun shouldShowOnboarding(): Boolean =
        if (prefs.getFlag(FlagSetting.DISMISSED_ONBOARDING_CARD)) false
        else (prefs.getInt(IntSetting.HOME_SCREEN_VIEW_COUNT) < 10
                && !prefs.getFlag(FlagSetting.DISMISSED_ONBOARDING_CARD))


    /**
     * Registered in onCreate and unregistered in onDestroy. onReceive only records the intent, so
     * handling waits for the activity to resume.
     */
    private val localBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            pendingIntent = intent
        }
    }

    /**
     * Picks a branch from the "FROM" extra; a null intent, a missing extra or any other value does
     * nothing. The "twoFactorAuth" branch expects "assignment" and "actionOption" extras of
     * exactly those types, because the casts throw otherwise.
     */
    fun handleResults(resultIntent: Intent?) {
        when (resultIntent?.getStringExtra("FROM")) {
            "pdfViewer" -> launch {
                val loanDocId = resultIntent?.getStringExtra("LOAN_DOC_ID")
                actionUtils.rejectDocument(loanDocId, this@ActivityFeedActivity)
            }
            "twoFactorAuth" -> launch {
                val assignment = resultIntent?.extras?.get("assignment") as Assignment
                val action = resultIntent?.extras?.get("actionOption") as ActionOption
                actionUtils.showAssignment(assignment, action, this@ActivityFeedActivity)
            }
        }
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectActivityFeedActivity(this)
    }

    /**
     * Posts to the main dispatcher, so the coroutine blocks and Rx callbacks can call it directly.
     */
    fun setLoading(isLoading: Boolean) {
        launch(Dispatchers.Main) {
            if (isLoading) {
                findViewById<SNProgressBar>(R.id.progressBar).show()
            } else {
                findViewById<SNProgressBar>(R.id.progressBar).hide()
            }
        }
    }

    /**
     * Always logs the generic tap event. Aggregated tasks, null tasks and unlisted types get
     * nothing more; for example, "appraisal_ready" also logs
     * "LOAN_TASK_tapped_appraisal_received".
     */
    fun onLoanTaskTapped(loanTask: AbstractLoanTask?) {
        logUtils.logEvent("LOAN_TASK_tapped")

        if (loanTask is AggregatedLoanTask) {
            return
        }

        when (loanTask?.type) {
            "voa_report_to_review" -> logUtils.logEvent("LOAN_TASK_tapped_review_voa")
            "credit_report_ready" -> logUtils.logEvent("LOAN_TASK_tapped_credit_report_received")
            "disclosure_assignment_assigned_to_servicer" -> logUtils.logEvent("LOAN_TASK_tapped_sign_disclosure")
            "appraisal_ready" -> logUtils.logEvent("LOAN_TASK_tapped_appraisal_received")
            "credit_authorization_received" -> logUtils.logEvent("LOAN_TASK_tapped_credit_auth_received")
            "loan_app_submitted" -> logUtils.logEvent("LOAN_TASK_tapped_loan_application")
            "doc_uploaded" -> logUtils.logEvent("LOAN_TASK_tapped_document_uploaded")
        }
    }

    /**
     * Logs the generic swipe event first, then skips AggregatedLoanTask. An
     * AggregatedTasksCardData gets the group event and can still get a type-specific event if its
     * type matches one below.
     */
    fun onLoanTaskSwiped(loanTask: AbstractLoanTask?) {

        logUtils.logEvent("LOAN_TASK_SWIPED")

        if (loanTask is AggregatedLoanTask) {
            return
        }

        if (loanTask is AggregatedTasksCardData) {
            logUtils.logEvent("HOME_loantasks_aggregated_group_swiped")
        }

        when (loanTask?.type) {
            "voa_report_to_review" -> logUtils.logEvent("LOAN_TASK_swiped_review_voa")
            "credit_report_ready" -> logUtils.logEvent("LOAN_TASK_swiped_credit_report_received")
            "disclosure_assignment_assigned_to_servicer" -> logUtils.logEvent("LOAN_TASK_swiped_sign_disclosure")
            "appraisal_ready" -> logUtils.logEvent("LOAN_TASK_swiped_appraisal_received")
            "credit_authorization_received" -> logUtils.logEvent("LOAN_TASK_swiped_credit_auth_received")
            "loan_app_submitted" -> logUtils.logEvent("LOAN_TASK_swiped_loan_application")
            "doc_uploaded" -> logUtils.logEvent("LOAN_TASK_swiped_document_uploaded")
        }
    }

    /**
     * Passes straight to the view model, which owns the task list.
     */
    fun mutateLoanTask(guid: ArrayList<String>, position: Int, aggregatedLoanTaskPosition: Int) {
        feedViewModel.mutateLoanTask(guid, position, aggregatedLoanTaskPosition)
    }

    /**
     * Uses whatever customTabsReady holds now, which can still be false just after onStart.
     */
    fun openLinkFromFeed(link: ContactLink) = openLink(link, customTabsReady)

    /**
     * First configures the updater to also refresh the profile and the session. It then runs
     * update, and only if that succeeds loads the current profile. The spinner stops after the
     * profile load succeeds or fails, or after the update fails. Failures go to reportError. Both
     * subscriptions go to addDisposable.
     */
    fun refreshFromPull(swipeContainer: SwipeRefreshLayout) {
        val activeUpdater = updater.get()
        activeUpdater.includeProfileRefresh()
        activeUpdater.includeSessionRefresh()
        addDisposable(
            activeUpdater.update(sessionUtils.get())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    addDisposable(
                        profileProvider.loadCurrentProfile(false)
                            .subscribe({
                                swipeContainer.isRefreshing = false
                            }, {
                                swipeContainer.isRefreshing = false
                                reportError(it)
                            })
                    )
                }, {
                    swipeContainer.isRefreshing = false
                    reportError(it)
                })
        )
    }

    /**
     * Runs the view model call in this activity's scope, so onDestroy cancels it.
     */
    fun removeResolved() {
        launch {
            feedViewModel.removeResolved()
        }
    }


    /**
     * Only the main feed reloads, using the settingsGuid set by the profile observer in onCreate;
     * on any other destination this does nothing.
     */
    fun refreshCurrentScreen() {

        val currentPage = navController.currentDestination?.id

        if (currentPage == R.id.fragmentActivityFeedMain) {
            feedViewModel.getHomeScreenData(feedViewModel.settingsGuid)
        }
    }

    /**
     * The count comes from resolvedGuids, so three resolved GUIDs give the plural text for 3. It
     * throws if the nav host fragment is missing and returns silently if that fragment has no view
     * yet.
     */
    fun showUndoSnackbar() {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.af_nav_host_fragment)
        val view = navHostFragment!!.view ?: return

        val tasksResolved = feedViewModel.resolvedGuids.size
        val tasksResolvedText = resources.getQuantityString(R.plurals.af_tasks_resolved, tasksResolved, tasksResolved)

        view.let {
            // Dismissing the previous snackbar keeps at most one undo snackbar on screen.
            snackbar?.dismiss()

            snackbar = SnackbarHelper.showSnackbar(
                view = view,
                text = tasksResolvedText,
                leftDrawable = resources.getDrawable(R.drawable.sn_icon_check_circle, null))

            snackbar?.setAction(getString(R.string.undo)) {
                undoMutate()
            }

            // Duration is in milliseconds, so the undo action is offered for five seconds.
            snackbar?.duration = 5000

            snackbar?.show()
        }
    }


    /** Handles what occurs when a user swipes a loan task card left or right*/
    fun onSwiped(position: Int, loanTask: AbstractLoanTask?) {

        // The pro-tip card is only marked as seen and removed locally. It skips logging, the
        // loader and the undo snackbar.
        if (loanTask?.type == "proTip") {
            prefs.setFlag(FlagSetting.HAS_SEEN_AF_PRO_TIP, true)
            feedViewModel.removeFirstLoanTask()

            return
        }

        onLoanTaskSwiped(loanTask)

        setLoading(true)

        // removeAll with the list itself empties it, so the snackbar counts only what is added
        // during this swipe.
        feedViewModel.resolvedGuids.removeAll(feedViewModel.resolvedGuids)


        // invokeOnCompletion runs when this block ends, including the early return below and
        // cancellation. Every path that gets here therefore turns the loader off and shows the
        // snackbar.
        launch {

            val currentPage = navController.currentDestination?.id
            val loanTaskGuid = (loanTask as? LoanTask)?.id

            when (currentPage) {
                R.id.fragmentActivityFeedMain -> {
                    // While the onboarding card is shown it occupies the first row, so a swipe at
                    // position 3 completes task 2.
                    val adjustedPosition = when {
                        shouldShowOnboarding() -> position - 1
                        else -> position
                    }
                    feedViewModel.moveLoanTasksToComplete(position = adjustedPosition, eventId = loanTaskGuid)

                    // Assumes the first child of the nav host is the main feed fragment, or the
                    // cast throws. The feed reloads with the profile's contact GUID, or "" if the
                    // profile has not loaded yet.
                    val fragment = supportFragmentManager.findFragmentById(R.id.af_nav_host_fragment)
                    (fragment?.childFragmentManager?.fragments?.get(0) as FragmentActivityFeedMain)
                        .refreshFeed(feedViewModel.fetchLoProfile().value?.contactID?.guid ?: "")
                }
                R.id.fragmentActivityFeedTaskPage -> {
                    // The task page list is offset by one row relative to the view model's tasks,
                    // so position 1 maps to task 0; the task (or group) is resolved on the server.
                    feedViewModel.moveAllToComplete(position - 1)
                }
                R.id.fragmentActivityFeedAggregatedTaskList -> {
                    // eventSelection.second is the group's position in the parent feed, while
                    // position here is the row inside the group.
                    val parentPosition = feedViewModel.eventSelection.second
                    feedViewModel.moveLoanTasksToComplete(parentPosition, position)
                }
                else -> {
                    return@launch
                }
            }

        }.invokeOnCompletion {
            // Hides the loader whether the block finished, returned early or failed.
            setLoading(false)
            showUndoSnackbar()
        }
    }

    /**
     * Refetches tasks, asking for the aggregated variant when the aggregated list is showing, and
     * waits for them. It then reloads the screen, which only happens on the main feed.
     */
    fun undoMutate() {

        setLoading(true)

        launch {

            val isAggregatedList = navController.currentDestination?.id == R.id.fragmentActivityFeedAggregatedTaskList

            val fetchTasks = feedViewModel.fetchLoanTasksAsync(false, isAggregatedList)
            fetchTasks.await()
            refreshCurrentScreen()

        }.invokeOnCompletion {
            // Runs even if the fetch fails or the scope is cancelled, so the loader never stays
            // on.
            setLoading(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 123 with RESULT_OK shows the share confirmation; any other result is
        // ignored.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {

            val navHostFragment = supportFragmentManager.findFragmentById(R.id.af_nav_host_fragment)
            val view = navHostFragment!!.view

            view?.let {

                val clientShareSnackbarText = getString(R.string.email_share_snackbar_text)

                // This snackbar is local, not the field, so navigation does not dismiss it. Its
                // "hide" action or the five-second timeout closes it.
                val snackbar = SnackbarHelper.showSnackbar(
                    view = it,
                    text = clientShareSnackbarText)

                snackbar?.setAction(getString(R.string.snackbar_hide)) {
                    snackbar?.dismiss()
                }

                snackbar?.duration = 5000

                snackbar?.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first because the router, the nav host lookup and every
        // findViewById below read its views.
        setContentView(R.layout.activity_feed_activity)

        createRouter().apply {
            setTitleText("")
            // The permission flag picks ProfileActivity or InfoDetailActivity. Both get the same
            // three extras from the current profile, which the profile observer below may have
            // replaced.
            setAddContactClickListener({
                logUtils.logEvent("HOME_profile")
                if (permissions.checkPermission("bx_refresh__home_and_profile_enabled")){
                    val intent = Intent(this@ActivityFeedActivity, ProfileActivity::class.java)
                    intent.putExtra("CONTACT_ID", profile.contactID)
                    intent.putExtra("SHOW_LICENSES", profile.hasLicenses)
                    intent.putExtra("from_activity_feed", true)
                    startActivity(intent)
                }else{
                    val intent = Intent(this@ActivityFeedActivity, InfoDetailActivity::class.java)
                    intent.putExtra("CONTACT_ID", profile.contactID)
                    intent.putExtra("SHOW_LICENSES", profile.hasLicenses)
                    intent.putExtra("from_activity_feed", true)
                    startActivity(intent)
                }
            })
            applyToolbar()
        }

        // navController is lateinit, and onResume, refreshCurrentScreen and onSwiped all read it,
        // so it is assigned here before any of them can run.
        navController =
            Navigation.findNavController(this, R.id.af_nav_host_fragment)
        findViewById<Toolbar>(R.id.toolbar_widget).setupWithNavController(navController)

        // Runs on every destination change. It dismisses the undo snackbar, so undo is lost on
        // navigation.
        navController.addOnDestinationChangedListener { _, destination, _ ->

            snackbar?.dismiss()

            // Matches on the destination label string, so every destination except the one
            // labelled "FragmentActivityFeedMain" gets the back arrow.
            if (destination.label != "FragmentActivityFeedMain") {
                findViewById<Toolbar>(R.id.toolbar_widget).navigationIcon =
                    getDrawable(R.drawable.ic_keyboard_backspace_white_24dp)
            }

            // Entering the task page reloads its tasks; the aggregated "mark all resolved" path
            // relies on this when it pops back to that page.
            if (destination.id == R.id.fragmentActivityFeedTaskPage) {
                feedViewModel.getLoanTasks()
            }
        }

        // The overflow icon becomes a settings icon tinted white.
        val overflowMenu = getDrawable(R.drawable.sn_icon_settings)
        overflowMenu?.setTint(ResourcesCompat.getColor(resources, R.color.white, null))
        findViewById<Toolbar>(R.id.toolbar_widget).overflowIcon = overflowMenu

        // Each profile emission replaces the injected profile, so later profile clicks and app
        // sharing use it. servicerId and settingsGuid are set before getLoanTaskSettings runs,
        // since refreshCurrentScreen and the view model read them.
        feedViewModel.fetchLoProfile().observe(this, {

            profile = it

            initSideNav(
                profile = it)

            feedViewModel.servicerId = it.contactID.guid
            feedViewModel.settingsGuid = it.contactID.label

            feedViewModel.getLoanTaskSettings()

            val profileButton = findViewById<SNUIAvatar>(R.id.profile_image_button)

            profileButton.setBgColor(R.color.sn_color_white)
            profileButton.setTextColor(R.color.sn_color_accent)

            val loProfileImage = it.getEffectiveProfile().profileImgUrl
            profileButton.setImageUrlOrNames(
                loProfileImage,
                it.formattedFirstName to it.formattedLastName)
        }
        )
        // Each message becomes the toolbar title, with its padding cleared.
        feedViewModel.messageLive.observe(this, {
            val toolbar = findViewById<View>(R.id.toolbar)
            val toolbarTitle = toolbar.findViewById<TextView>(R.id.toolbar_title)
            toolbarTitle.text = it
            toolbarTitle.setPadding(0, 0, 0, 0)
        }
        )
        // true shows the toolbar menu buttons and avatar; false removes them from layout with
        // GONE.
        feedViewModel.loadingState.observe(this, {
            val toolbar = findViewById<View>(R.id.toolbar)
            val menuButtons = toolbar.findViewById<FrameLayout>(R.id.menu_buttons)
            menuButtons.visibility = if (it) View.VISIBLE else View.GONE
            val profileButton = toolbar.findViewById<SNUIAvatar>(R.id.profile_image_button)
            profileButton.visibility = if (it) View.VISIBLE else View.GONE
        })

        // invalidateOptionsMenu makes onCreateOptionsMenu run again, so the menu follows each new
        // flag value.
        feedViewModel.flagState.observe(this, {
            findViewById<Toolbar>(R.id.toolbar_widget).overflowIcon?.setVisible(it, true)
            invalidateOptionsMenu()
        })

        // Pairs with the unregister in onDestroy; only intents with the "sn_activity_feed" action
        // reach the receiver.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(localBroadcastReceiver, IntentFilter("sn_activity_feed"))

        wootricUtils.start(this)
    }

    /**
     * The menu is inflated only when flagState holds true; null, before the first emission, counts
     * as false. Returning true still shows the empty menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (feedViewModel.flagState.value == true) {
            menuInflater.inflate(R.menu.af_menu, menu)
        }
        return true
    }

    /**
     * Cancelling the job stops every coroutine launched here, including pending setLoading posts.
     */
    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the intent lets onResume read "fragmentNumber" from the newest launch instead
        // of the first one.
        setIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.af_mark_resolved -> {
                // Emptied first, so the snackbar shows only the GUIDs this action adds; on the
                // fallback branch it reports zero.
                feedViewModel.resolvedGuids.removeAll(feedViewModel.resolvedGuids)
                setLoading(true)
                launch {
                    val currentDestination = navController.currentDestination?.id

                    when (currentDestination) {
                        R.id.fragmentActivityFeedTaskPage -> {

                            logUtils.logEvent("LOAN_TASKS_mark_all_resolved")
                            // Waits for the completed GUIDs before reloading the tasks, so the
                            // undo count matches the server's answer.
                            val loanTasks = feedViewModel.markAllTasksComplete()
                            feedViewModel.resolvedGuids.addAll(loanTasks.await())
                            feedViewModel.getLoanTasks()

                            setLoading(false)
                            showUndoSnackbar()
                        }
                        R.id.fragmentActivityFeedAggregatedTaskList -> {

                            logUtils.logEvent("LOAN_TASKS_mark_all_resolved_aggregate")

                            val groupPosition = feedViewModel.eventSelection.second
                            // Every task under the group's cursor is marked complete first, since
                            // entering the task page reloads its tasks; then the group's page is
                            // left for the task page (it reads its group at this position), and the
                            // group card is removed from the parent feed.
                            val cursor = feedViewModel.eventSelection.first
                            val loanTasks = feedViewModel.markAggregatedTasksComplete(cursor)
                            feedViewModel.resolvedGuids.addAll(loanTasks.await())

                            navController.popBackStack()
                            feedViewModel.dismissLoanTaskAt(groupPosition)

                            setLoading(false)
                            showUndoSnackbar()

                        }
                        else -> {
                            // Any other destination changes nothing but still turns the loader off
                            // and shows the snackbar with a count of zero.
                            setLoading(false)
                            showUndoSnackbar()
                        }
                    }
                }
            }
            R.id.af_settings -> {
                logUtils.logEvent("LOAN_TASKS_settings")

                // Tells the settings screen whether it was opened from the aggregated list.
                val currentPage = navController.currentDestination?.id == R.id.fragmentActivityFeedAggregatedTaskList
                val arguments = bundleOf("FROM_AGGREGATE_PAGE" to currentPage)
                navController.navigate(R.id.activityFeedSettingsFragment, arguments)
            }
            else -> return false
        }
        return true
    }

    /**
     * The flag is stored in every case, but the adapter only refreshes on the main feed; other
     * screens see the change when the feed is next built.
     */
    fun dismissOnboardingCard() {
        prefs.setFlag(FlagSetting.DISMISSED_ONBOARDING_CARD, true)
        if (navController.currentDestination?.id == R.id.fragmentActivityFeedMain) {
            val navHostFragment = supportFragmentManager.findFragmentById(R.id.af_nav_host_fragment)
            (navHostFragment?.childFragmentManager?.fragments?.get(0) as FragmentActivityFeedMain)
                .refreshAdapter()
        }
    }

    override fun onResume() {
        super.onResume()
        initBottomNav(
                R.id.activityFeedBtn,
                R.id.activityFeedBtnTxt)

        // A "fragmentNumber" of 1 opens the task page once; removing the extra stops later resumes
        // from navigating again.
        if (intent.getIntExtra("fragmentNumber", 0) == 1) {
            navController.navigate(R.id.fragmentActivityFeedTaskPage)
            intent.removeExtra("fragmentNumber")
        }


        // A stored broadcast is handled exactly once, then cleared.
        pendingIntent?.let {
            handleResults(it)
            pendingIntent = null
        }
    }

    override fun onStart() {
        super.onStart()
        // Rechecked on every start; until the await finishes, customTabsReady keeps its previous
        // value.
        launch {
            customTabsReady = getCustomTabsReady().await()
        }
    }

    /**
     * Each action type expects a specific argument data type: a ContactLink, an
     * AsDisclosureAssignment, a String or an AsAppUser. A mismatch throws ClassCastException.
     * Handlers that await work run inside launch.
     */
    fun handleAction(action: Action) {
        when (action.action) {
            ActionType.PRICING -> actionUtils.openOnboarding(this)
            ActionType.SHARE_APP -> actionUtils.startShare(profile, this)
            ActionType.LINK_CLICK -> actionUtils.openLink(action.argument.data as ContactLink, this)
            ActionType.HANDLE_DISCLOSURE_ASSIGNMENT -> {
                val loanKey = (action.argument.data as AsDisclosureAssignment).loanKey

                // The cast on the line above smart-casts the data, so reference is read without
                // another cast.
                val loanRef: DisclosureLoanReference? = action.argument.data.reference
                // A missing reference gives an empty loan id rather than null.
                val loanId = loanRef?.id ?: ""

                // "LoanApp" maps to LOAN_APP and "RemoteLoan" to REMOTE_LOAN; any other type,
                // including a null one, falls back to LOAN.
                val loanType = when (action.argument.data.reference?.type) {
                    "LoanApp" -> LoanSource.LOAN_APP
                    "RemoteLoan" -> LoanSource.REMOTE_LOAN
                    else -> LoanSource.LOAN
                }

                val lid = LoanId(loanType, loanId)
                // Launched in this activity's scope, so onDestroy cancels the disclosure handling.
                launch { actionUtils.handleDisclosures(loanKey, lid, this@ActivityFeedActivity) }
            }
            ActionType.VIEW_APPRAISAL -> actionUtils.openAppraisal(action, this)
            ActionType.VIEW_LOAN_OPTIONS -> actionUtils.openLoan(action, this)
            ActionType.REVIEW_USER_LOAN_APP -> actionUtils.openLoanAppDetails(action, this)
            ActionType.ORDER_CREDIT -> actionUtils.openCreditOrder(action, this)
            ActionType.VIEW_VOA_REPORT -> launch {
                // The argument must be a String VOA id, or the cast throws.
                val voaId = action.argument.data as String
                actionUtils.viewVOAReport(voaId, this@ActivityFeedActivity)
            }
            ActionType.VIEW_DOCUMENT -> actionUtils.handleAction(action, this)
            ActionType.VIEW_APP_USER -> actionUtils.showContactSheet(action.argument.data as AsAppUser, this)
            ActionType.SHOW_MESSAGE -> actionUtils.showToast(action.argument.data as String, this)
        }
    }
}
