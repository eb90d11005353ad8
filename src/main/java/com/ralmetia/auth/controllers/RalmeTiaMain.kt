/*
 * Serves as the launch screen: it plays a timed splash animation while dependency injection runs
 * in a Completable, then imports a shared PDF if there is one and checks the session. Logged-in
 * users may pass a passcode screen, then a startup sync (profile, stored loans, settings flags,
 * chat and loan contexts), and are sent to a chat screen or a resolved deep link. Logged-out users
 * get onboarding buttons driven by the session stream through bindTo and bindAuthButton.
 * Navigation intents go into a ReplaySubject that is only subscribed once the splash finishes, so
 * intents queued earlier launch after the animation. pendingDocument carries a shared document
 * through saved state, the passcode screen and the document send screen.
 */
package com.ralmetia.auth.controllers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import borrower.context.BorrowerContextRepository
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.models.ActionItem
import com.ralmetia.auth.models.AuthenticationAttempt
import com.ralmetia.auth.utils.AuthHelper
import com.ralmetia.auth.utils.AuthRepository
import com.ralmetia.auth.utils.DynamicLinkResolver
import com.ralmetia.auth.utils.EnvironmentManager
import com.ralmetia.auth.utils.SessionChangeRegistrar
import com.ralmetia.auth.views.ShapeScaleAnimation
import com.ralmetia.auth.views.ThemedSplashView
import com.ralmetia.proto.BorrowerContext
import com.ralmetia.calc.controllers.CalculatorWebActivity
import com.ralmetia.chat.controllers.ChatActivity
import com.ralmetia.chat.controllers.ChatActivityStandalone
import com.ralmetia.chat.utils.ChannelSummaryCache
import com.ralmetia.chat.utils.SNChatServiceProvider
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.activityfeed.loans.convertCheck
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.nav.ConfigSyncManager
import com.ralmetia.analytics.stats.StatsReporter
import com.ralmetia.util.ErrorReporter
import com.ralmetia.util.UiUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.contacts.controllers.LoInfoActivity
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.data.TimestampSetting
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.loans.client.R
import com.ralmetia.loans.client.activities.LoanListActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.loandetail.LoansViewModel
import com.ralmetia.loans.client.model.LoanSource2
import com.ralmetia.loans.client.util.AppShortcuts
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.loans.client.util.RxSchedulers
import com.ralmetia.messages.repository.NotificationChannels
import com.ralmetia.scan.DocData
import com.ralmetia.scanner.controllers.DocSendActivity
import com.ralmetia.scanner.controllers.ScannerMain
import com.ralmetia.scanner.utils.ScannerUtils
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.ReplaySubject
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.rxCompletable
import unnamed.BorrowerContextCheckQuery

/**
 * Injected fields are only set once inject runs inside the Completable started in onCreate, so
 * they are used only from that Completable's subscribe block and the calls that follow it.
 */
class RalmeTiaMain : SNBaseActivity() {
    @Inject
    lateinit var envCache: EnvironmentManager
    @Inject
    lateinit var picassoUtils: PicassoImageLoader
    @Inject
    lateinit var profileProvider: ProfileLoader
    @Inject
    lateinit var prefs: SettingsStore
    @Inject
    lateinit var scannerUtils: ScannerUtils
    @Inject
    lateinit var loanAppsRepository: LoanAppsRepository
    @Inject
    lateinit var sessionUtils: AuthRepository
    @Inject
    lateinit var passcodeUtils: AuthHelper
    @Inject
    lateinit var sessionChangeHandler: SessionChangeRegistrar
    @Inject
    lateinit var pushChannelUtils: NotificationChannels
    @Inject
    lateinit var statsUploader: StatsReporter
    @Inject
    lateinit var appShortcuts: AppShortcuts
    @Inject
    lateinit var dynamicLinkResolver: DynamicLinkResolver
    @Inject
    lateinit var snServiceProvider: ServiceClients
    @Inject
    lateinit var snChatServiceProvider: SNChatServiceProvider
    @Inject
    lateinit var app: GlobalApplication
    @Inject
    lateinit var featureUtils: ConfigSyncManager

    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache

    /**
     * The count is incremented when the splash starts and when the startup sync starts. It is
     * decremented when the animation ends, when the sync ends and when the session check fails, so
     * Espresso waits while any of these is in progress.
     */
    var loadingIndicator: androidx.test.espresso.idling.CountingIdlingResource? = null
        private set

    /**
     * Buffers every navigation intent emitted before onAnimationComplete subscribes, then replays
     * them in order, so bindTo, launchPasscodeActivity and launchDeepLink may emit while the
     * splash is still animating.
     */
    private val intentSubject = ReplaySubject.create<Intent>()

    /**
     * Kept so bindSessionStream can drop an earlier subscription before subscribing again, and so
     * bindTo can stop listening once a session exists.
     */
    private var sessionDisposable: Disposable? = null

    @Inject
    lateinit var borrowerContextRepository: BorrowerContextRepository

    /**
     * Length of time which various animations should take
     */
    private val animationDuration: Long = 1500

    /**
     * Comes from the share intent, from the launching intent's extras or from saved state. It is
     * written out in onSaveInstanceState and forwarded to the passcode or document send screen.
     */
    private var pendingDocument: DocData? = null

    private var pendingShortcut: String? = null

    /**
     * Set when the borrower context check returns no context. launchDeepLink runs only after the
     * loan sync that sets it, and passes it to the resolver.
     */
    private var loanPickerSkipped = false

    // request codes for startActivityForResult
    private val passcodeRequestCode = 1
    /**
     * Used with startActivityForResult for DocSendActivity; onActivityResult finishes this
     * activity for this code whatever the result.
     */
    private val docRequestCode = 2

    /**
     * Keyed by the APP_SHORTCUT intent extra read in continueStartup. Two keys lead to the same
     * LoInfoActivity screen.
     */
    val shortcutClassMap: Map<String, Class<out SNBaseActivity>> by lazy {
        mapOf(
            "SHORTCUT_CALC" to CalculatorWebActivity::class.java,
            "SHORTCUT_SCANNER" to ScannerMain::class.java,
            "SHORTCUT_LO_SHARE" to LoInfoActivity::class.java,
            "SHORTCUT_LO_LOANS" to LoanListActivity::class.java,
            "SHORTCUT_BORROWER_MY_LOAN" to NewMyLoanActivity::class.java,
            "SHORTCUT_BORROWER_CONTACT" to LoInfoActivity::class.java
        )
    }

    /**
     * @param view The view that displays the animated geometric shape.
     * @param shapeOrientation The orientation of the shape to be displayed.
     * @param color The color of the geometric shape.
     * @param startingXScale The initial scale along the x axis.
     * @param startingYScale The initial scale along the y axis.
     * @param endingAlpha The alpha applied to the view.
     */
    private fun animateSplashView(
        view: ThemedSplashView, shapeOrientation: Int,
        color: Int, startingXScale: Float, startingYScale: Float, endingAlpha: Float
    ) {
        // Any exception from colouring or animating a shape is printed and swallowed, so one
        // failing shape does not abort onCreate or the other shapes.
        try {
            view.setColor(color, this)
            view.orientation = shapeOrientation
            view.alpha = endingAlpha
            view.startAnimation(
                ShapeScaleAnimation(view, startingXScale, startingYScale).apply {
                    // Each shape runs for animationDuration (1500 ms); onCreate waits 200 ms more
                    // before continuing.
                    duration = animationDuration
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The base class's two-argument onCreate is called instead of the single-argument super call
     * that the lint check expects.
     */
    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState, false)
        setContentLayout(R.layout.splash, true)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Hidden at first; onAnimationComplete reads this visibility to decide whether to show the
        // progress bar, and bindTo reveals the buttons for logged-out users.
        findViewById<LinearLayout>(R.id.onboardingButtons).apply {
            visibility = View.INVISIBLE
        }
        findViewById<ImageView>(R.id.logoView).apply {
            setImageDrawable(MenuDrawableHelper.getDrawable(this@RalmeTiaMain, R.drawable.splash_img))
            this@RalmeTiaMain.findViewById<TextView>(R.id.app_version).text = "21.1.0"
            // Tapping the logo toggles the version label.
            setOnClickListener { ViewUtils.toggleVisibility(this@RalmeTiaMain.findViewById<TextView>(R.id.app_version)) }
        }

        // Balanced by the decrement in onAnimationComplete, which runs on both the skipped and the
        // animated path.
        loadingIndicator?.increment()

        // With SKIP_SPLASH_ANIM, onAnimationComplete runs at once, so queued intents launch as
        // soon as they are emitted.
        if (intent.getBooleanExtra("SKIP_SPLASH_ANIM", false)) {
            onAnimationComplete()
        } else {
            // Each shape starts at full x scale and a small y scale (0.045 here) for
            // ShapeScaleAnimation, and its alpha (1 or 0.5) is set directly rather than animated.
            animateSplashView(
                findViewById(R.id.shape1),
                2,
                R.color.splash_shape1,
                1f,
                .045f,
                1f
            )

            animateSplashView(
                findViewById(R.id.shape2),
                2,
                R.color.splash_shape2,
                1f,
                .06f,
                .5f
            )

            animateSplashView(
                findViewById(R.id.shape3),
                4,
                R.color.splash_shape3,
                1f,
                .02f,
                .5f
            )

            val bottomShape = findViewById<ThemedSplashView>(R.id.shape4)
            animateSplashView(
                bottomShape,
                4,
                R.color.splash_shape4,
                1f,
                .005f,
                1f
            )

            val splashImg = findViewById<ImageView>(R.id.logoView)
            splashImg.animation = createFadeInAnimation()

            // Fires 1500 + 200 = 1700 ms after posting, once the last shape's animation has had
            // time to end.
            bottomShape.postDelayed(
                { onAnimationComplete() },
                animationDuration + 200
            ) // continue after the final splash shapes finish animation
        }


        // Injection errors are printed, logged and turned into completion by returning true, so
        // the block below runs even when injection threw.
        addDisposable(RxSchedulers.completableFromAction {
            inject(GlobalApplication.appComponent)
        }.onErrorComplete {
            it.printStackTrace()
            logUtils.logError(it)
            true
        }.subscribe {
            // Runs only after inject, because every injected field used from here on is lateinit.
            app.initialize()

            sessionChangeHandler.logRegistration()
            statsUploader.start()
            pushChannelUtils.createChannels()

            timber.log.Timber.d((envCache).getCurrentEnvName())

            // A share (ACTION_SEND) intent is read as a document first. checkSession only runs
            // once that read succeeds, or at once when EXTRA_STREAM is missing, before the
            // early return ends the block.
            if (!(intent.action.isNullOrBlank()) && intent.action == Intent.ACTION_SEND) {
                // The dialog stays up while the shared stream is imported, and is dismissed on
                // each exit path before moving on.
                val dialog = LoadingDialog.showLoading(this)
                addDisposable(
                    scannerUtils.importDocument(
                        this,
                        intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) ?: run {
                            if (dialog.isShowing) dialog.dismiss()
                            checkSession()
                            // Leaves the whole subscribe block, so no import is subscribed and the
                            // else branch below is not reached.
                            return@subscribe
                        }
                    )
                        .subscribe(
                            { data ->
                                pendingDocument = data
                                if (dialog.isShowing) {
                                    dialog.dismiss()
                                }
                                checkSession()
                            },
                            { e ->
                                if (dialog.isShowing) dialog.dismiss()
                                // A non-PDF file or any unexpected error shows a message and
                                // finishes the activity. A SecurityException only shows its
                                // message, with no finish and no checkSession.
                                when (e) {
                                    is ScannerUtils.NotAPdfException -> {
                                        UiUtils.showMessage(
                                            this,
                                            getString(R.string.file_must_be_pdf)
                                        )
                                        finish()
                                    }

                                    is SecurityException ->
                                        UiUtils.showMessage(
                                            this,
                                            getString(R.string.cant_send_locked_doc)
                                        )

                                    else -> {
                                        e.printStackTrace()
                                        logUtils.logError(e)
                                        UiUtils.showMessage(
                                            this,
                                            getString(R.string.problem_loading_file)
                                        )
                                        finish()
                                    }
                                }
                            })
                )
            } else {
                // Reads a document that an earlier screen may have placed in the intent extras
                // with addToIntent.
                pendingDocument = DocData.fromBundle(intent.extras)
                // deserialize from the saved instance if activity is recreated
                if (pendingDocument == null && savedInstanceState != null) pendingDocument = DocData.fromBundle(savedInstanceState)
                checkSession()
            }
        })
    }

    /**
     * Resets the subject before subscribing so bindTo sees the new stream. Observing on the main
     * thread lets bindTo touch views, and registering with addDisposable ties the subscription to
     * the activity's disposables.
     */
    private fun bindSessionStream() {
        sessionUtils.resetSessionSubject()

        // release the old subscription/stream
        sessionDisposable?.run {
            if (!isDisposed) dispose()
        }

        val stream = sessionUtils.getSessionSubject()
            .observeOn(AndroidSchedulers.mainThread())

        sessionDisposable =
            stream.subscribe({ bindTo(it) }, { handleLoadError(it) }).also {
                addDisposable(it)
            }
    }

    /**
     * Restarts on an expired session, moves on to authentication when a session exists,
     * and otherwise shows the onboarding buttons for the attempt.
     */
    private fun bindTo(attempt: AuthenticationAttempt) {
        timber.log.Timber.d("Processing auth on thread ${Thread.currentThread().name}")
        // An expired attempt clears stored auth data and starts a fresh instance of this activity;
        // the early return keeps this instance from binding any views before it finishes.
        if (attempt.currentState == "expired") {
            sessionUtils.storage.invalidate()
            sessionUtils.clearAuthGuid()
            // restart this activity
            startActivity(Intent(this, RalmeTiaMain::class.java))
            finish()
            return
        }

        // Disposing first stops later emissions from rebinding the buttons. The authentication
        // screen is queued through intentSubject, so it opens only after the splash ends.
        if (attempt.session != null) {
            sessionDisposable?.run { if (!isDisposed) dispose() }
            val authIntent = Intent(this@RalmeTiaMain, AuthenticationMainActivity::class.java)
            intentSubject.onNext(authIntent)
        } else {

            // Hidden because the screen now waits for the user to press an onboarding button.
            findViewById<SNProgressBar>(R.id.progressBar).apply {
                visibility = View.INVISIBLE
            }

            findViewById<LinearLayout>(R.id.onboardingButtons).apply {
                animation = createFadeInAnimation()
                visibility = View.VISIBLE
            }

            // The link is shown only for a non-blank URL; a click logs two events and opens the
            // URL with an ACTION_VIEW intent.
            if (!attempt.privacyPolicyUrl.isBlank()) {

                val privacyLink = findViewById<TextView>(R.id.privacy_policy)

                privacyLink.visibility = View.VISIBLE
                privacyLink.animation = createFadeInAnimation()
                privacyLink.setOnClickListener {
                    logUtils.logEventWithParams("privacy_policy", mapOf("link" to attempt.privacyPolicyUrl))
                    logUtils.logEvent("ONBOARD_privacy_policy_viewed")
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(attempt.privacyPolicyUrl)))
                }
            } else {
                findViewById<TextView>(R.id.privacy_policy).visibility = View.GONE
            }

            // A null currentStateDefinition passes null to both calls, which hides both buttons.
            bindAuthButton(findViewById(R.id.primaryBtn), attempt, attempt.currentStateDefinition?.primaryAction)
            bindAuthButton(findViewById(R.id.secondaryBtn), attempt, attempt.currentStateDefinition?.secondaryAction)
        }
    }

    /**
     * Shows [button] bound to [item] of the current [AuthenticationAttempt],
     * or hides it when there is no item.
     */
    private fun bindAuthButton(
        button: Button, attempt: AuthenticationAttempt,
        item: ActionItem?
    ) {

        item?.let { action ->
            button.visibility = View.VISIBLE
            button.isEnabled = true
            button.text = action.label
            button.setOnClickListener {
                // Disabled on press so a second tap cannot resubmit; it is enabled again only when
                // bindAuthButton runs for a later attempt.
                button.isEnabled = false
                findViewById<SNProgressBar>(R.id.progressBar).apply {
                    visibility = View.VISIBLE
                }

                // submit the action of the button that was touched
                attempt.values[action.key] = action.value
                // Hands the updated attempt to sessionUtils; the screen does nothing further until
                // the session stream emits again.
                sessionUtils.publish(attempt)
            }

        } ?: run {
            button.visibility = View.GONE
        }
    }

    /**
     * Fade-in animation lasting [animationDuration]
     */
    private fun createFadeInAnimation() = AlphaAnimation(0f, 1f).apply {
        // A new AlphaAnimation is built on each call, so each view gets its own instance.
        interpolator = DecelerateInterpolator()
        duration = animationDuration
    }

    /**
     * Chat and loan syncing that runs after the initial startup work
     */
    private fun buildStartupCompletable(): Completable {
        // Chat connect and channel refresh only run for chatEnabled users. Loan syncing only runs
        // when loans are viewable, with the borrower's loan apps added only for app users under
        // multi_loan_apps_enabled.
        val completables = ArrayList<Completable>()
        if (userPermissions.checkPermission("chatEnabled")) {
            completables.add(snChatServiceProvider.fetchWebSocketUrl())
            completables.add(channelSummaryCache.getRefreshCompletable())
        }

        if (userPermissions.canViewLoans()) {
            if (userPermissions.isAppUser() && userPermissions.checkPermission("multi_loan_apps_enabled")) {
                completables.add(loansAndLoanAppsCompletable)
            }

            // Loan syncing and loan-app syncing are merged, not chained, so adding one before the
            // other sets no run order.
            completables.add(loansCompletable)
        }

        // With no permissions matched, the result completes at once. Otherwise mergeDelayError
        // subscribes to all sources together and reports an error only after every source has
        // ended.
        return if (completables.isEmpty()) {
            Completable.complete()
        } else {
            Completable.mergeDelayError(completables)
        }
    }

    private fun routeAfterAuth() {
        // When a passcode is due (or the company requires one not yet set), the passcode screen
        // comes first and relaunches this activity once it is entered.
        if (passcodeUtils.isReauthRequired) {
            // The passcode screen is queued through intentSubject with startActivity, not started
            // for a result.
            launchPasscodeActivity()
        } else {
            continueStartup()
        }
    }

    /**
     * For a logged-out user a pending document only produces a toast, and only with the
     * user_has_scanner permission. The session stream is then bound so bindTo drives the
     * onboarding buttons.
     */
    private fun handleSessionUnavailable() {
        if (pendingDocument != null) {
            if (userPermissions.checkPermission("user_has_scanner")) {
                Toast.makeText(
                    this,
                    getString(R.string.must_register_or_sign_in),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        appShortcuts.refreshShortcuts() // No shortcuts for logged-out users
        bindSessionStream()
    }

    /**
     * Check if user is authenticated or not, and dispatch
     * to the appropriate activity group
     */
    private fun checkSession() {
        // If the async check fails, the error is logged and the synchronous isLoggedIn decides the
        // route, so both outcomes still reach routeAfterAuth or handleSessionUnavailable.
        addDisposable(
            sessionUtils.isLoggedInAsync(false).subscribe(
                { isOk -> if (isOk) routeAfterAuth() else handleSessionUnavailable() },
                { err ->
                    loadingIndicator?.decrement()
                    err.printStackTrace()
                    logUtils.logError(err)

                    if (sessionUtils.isLoggedIn()) {
                        routeAfterAuth()
                    } else {
                        handleSessionUnavailable()
                    }
                })
        )
    }

    /**
     * Balances the increment in onCreate.
     */
    private fun onAnimationComplete() {
        loadingIndicator?.decrement()

        // The progress bar is shown only when bindTo has not already revealed the onboarding
        // buttons.
        if (findViewById<LinearLayout>(R.id.onboardingButtons).visibility != View.VISIBLE) {
            findViewById<SNProgressBar>(R.id.progressBar).apply {
                visibility = View.VISIBLE
            }
        }

        // Subscribing replays every intent buffered so far and launches later ones as they arrive.
        addDisposable(intentSubject.subscribe { startActivity(it) })
    }

    // completes once the loans have finished loading
    private val loansCompletable = Completable.create {
        loanViewModel.refresh(LoanSource2.LOANS, true)

        loanViewModel.observeLoading(LoanSource2.LOANS).observe(this) { isLoading ->
            if (!isLoading) {
                it.onComplete()
            }
        }
    }

    /**
     * A returned context is stored in the repository; a null one only sets loanPickerSkipped for
     * launchDeepLink.
     */
    suspend fun showLoanPicker(borrowerContext: BorrowerContext?) {
        borrowerContextRepository = BorrowerContextRepository.getInstance(app)
        if (borrowerContext != null) {
            borrowerContextRepository.updateBorrowerContext(borrowerContext)
        } else {
            loanPickerSkipped = true
        }
    }

    val loanViewModel: LoansViewModel by viewModels()

    // refreshes the loan apps, then checks the stored borrower context against the server
    private val loansAndLoanAppsCompletable = rxCompletable {
        // Runs as a coroutine on subscription, after the loan apps are fetched. The stored
        // context's guid goes into the query slot matching its type; for example, a LOAN context
        // sends its guid as the loan argument and leaves the loan-app argument absent.
        loanAppsRepository.getMultiLoanApps()

        borrowerContextRepository = BorrowerContextRepository.getInstance(app)
        val currentContext = borrowerContextRepository.borrowerContextFlow.first()

        val response = snServiceProvider.apolloClient.query(
            BorrowerContextCheckQuery(
                Input.optional(
                    userPermissions.getContactInfo()
                        .guid
                ),
                if (currentContext.type == BorrowerContext.BorrowerContextType.LOAN) Input.optional(currentContext.guid) else Input.absent(),
                if (currentContext.type == BorrowerContext.BorrowerContextType.LOAN_APP) Input.optional(currentContext.guid) else Input.absent()
            )
        )

        val result = response.await()

        showLoanPicker(convertCheck(result))
    }

    /**
     * Logs the open and tags error reports with the device id before choosing between document
     * sending, a shortcut, or the full startup sync.
     */
    private fun continueStartup() {
        logUtils.logEvent("app_opened")
        logUtils.logEvent("ONBOARD_app_opened")

        ErrorReporter.setUserId(prefs.getDeviceId())

        pendingDocument?.let {
            // Without either permission, a pending document is ignored and normal startup
            // continues.
            if (userPermissions.checkPermission("user_has_scanner") || userPermissions.canSendDocuments()) {
                startActivityForResult(
                    Intent(this, DocSendActivity::class.java).also {
                        pendingDocument?.addToIntent(it)
                        it.putExtra(DocSendActivity.EXTERNAL_DOC_TAG, true)
                    }
                    , docRequestCode
                )

                // Leaves without a shortcut, sync or deep link; the DocSendActivity result then
                // finishes this activity.
                return
            }
        }

        pendingShortcut = intent.getStringExtra("APP_SHORTCUT")

        // A shortcut launch opens the mapped screen with its extras and skips the startup sync and
        // launchDeepLink.
        if (pendingShortcut != null) {
            // send to the appropriate screen
            val shortcutArgs = intent.getStringArrayExtra("APP_SHORTCUT_EXTRAS")
            logUtils.logEvent(pendingShortcut!!)

            val shortcutIntent =
                Intent(
                    this,
                    shortcutClassMap[pendingShortcut]
                ).putExtra(
                    "APP_SHORTCUT_EXTRAS",
                    shortcutArgs
                )

            startActivity(shortcutIntent)
        } else {

            // Fetch the user's profile, if it's more than 12 hours old
            val profileCompletable =
                profileProvider.loadCurrentProfile(prefs.getLong(TimestampSetting.LAST_PROFILE_UPDATE) < System.currentTimeMillis() - 12 * 60 * 60 * 1000)
                    .flatMapCompletable {
                        // Image preload errors are printed and swallowed so they do not fail the
                        // merged startup sync.
                        picassoUtils.preloadLoanImages(it).onErrorComplete { error ->
                            error.printStackTrace()
                            true
                        }
                    }

            val shouldSyncLo = userPermissions.canViewLoans()

            // Starting with Completable.complete() means the merged list is never empty.
            val completables = mutableListOf(
                Completable.complete()
            ).apply {
                add(
                    profileCompletable
                )

                if (shouldSyncLo) {
                    add(loanAppsRepository.updateStoredLoans())
                }
            }

            completables += featureUtils.syncSettingsFlags()

            if (userPermissions.canSyncAdditionalFeatures()) {
                completables += featureUtils.syncPricingVendor()
            }

            loadingIndicator?.increment()

            // Defer builds the chat and loan completables only after the first group finishes, so
            // their permission checks run after the profile and settings flags have synced.
            addDisposable(
                Completable.mergeDelayError(completables)
                    .andThen(
                        Completable.defer { buildStartupCompletable() }

                    )
                    .subscribe({
                        // Success and failure both release the idling count and launch the deep
                        // link, so a failed sync still lets the user continue.
                        loadingIndicator?.decrement()
                        launchDeepLink()
                    }, {
                        loadingIndicator?.decrement()
                        launchDeepLink()
                    })
            )
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Written before super so the document is in the bundle that is saved.
        pendingDocument?.writeTo(savedInstanceState)
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Replaces pendingDocument even when the bundle holds none, leaving it null in that case.
        pendingDocument = DocData.fromBundle(savedInstanceState)
    }

    /**
     * Passes the pending document with a docDataIncluded flag, and chooses between authentication
     * and passcode reset from hasPasscode. A channel_guid extra is copied over so it survives the
     * passcode step.
     */
    private fun launchPasscodeActivity() {
        Intent(this, PasscodeActivity::class.java).run {
            pendingDocument?.apply {
                addToIntent(this@run)
                this@run.putExtra("docDataIncluded", true)
            }
            if (passcodeUtils.hasPasscode) {
                putExtra("initialAuthenticationState", PasscodeActivity.AuthState.AUTHENTICATION_REQUIRED.name)
            } else {
                // User must reset passcode instead of entering it
                putExtra("initialAuthenticationState", PasscodeActivity.AuthState.PASSCODE_RESET.name)
            }

            if (this@RalmeTiaMain.intent.hasExtra("channel_guid")) {
                putExtra("channel_guid",
                    this@RalmeTiaMain.intent.getStringExtra("channel_guid"))

            }

            intentSubject.onNext(this)
        }
    }

    private fun launchDeepLink() {
        appShortcuts.refreshShortcuts()

        // An init extra opens chat with all of this intent's extras copied: the standalone screen
        // when channel_guid is present, otherwise ChatActivity. Without it, the resolver picks the
        // target, taking loanPickerSkipped into account.
        intentSubject.onNext(
            if (intent.hasExtra("init")) {
                Intent(this, if (intent.hasExtra("channel_guid")) ChatActivityStandalone::class.java else ChatActivity::class.java).apply {
                    replaceExtras(intent)
                }
            } else {
                dynamicLinkResolver.resolveRequest(this, loanPickerSkipped)
            }
        )
    }

    override fun inject(appComponent: ScreenInjector) {
        // Called from the Completable started in onCreate, not directly from onCreate.
        appComponent.inject(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A successful passcode result resumes startup, and any other result shows the
            // passcode screen again.
            passcodeRequestCode -> {
                if (resultCode == Activity.RESULT_OK) {
                    continueStartup()
                } else {
                    launchPasscodeActivity()
                }
            }
            docRequestCode -> {
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
