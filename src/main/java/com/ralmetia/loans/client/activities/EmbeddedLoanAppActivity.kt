/*
 * Shows a loan application web page in a WebView and routes the user onward when the page signals
 * exit or submission. onCreate sets up the WebView, its client callbacks and the progress
 * observers. It then fetches a URL, either from a servicer lookup or from the loan record, and
 * passes it to bindToURL, which adds callback parameters and an auth header before loading. Page
 * navigations are intercepted: the exit scheme finishes the activity, the submit scheme runs
 * loadAndRouteLoanApp, and any other URL opens outside the WebView. A shared ProgressViewModel
 * drives both progress indicators, and loanGuidData carries the guid from page URLs to
 * updateBorrowerContext.
 */
package com.ralmetia.loans.client.activities

import com.ralmetia.util.openLink
import com.ralmetia.util.safeSetValue
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.coroutines.await
import com.apollographql.apollo.exception.ApolloException
import com.ralmetia.ViewIds
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.api.mapping.convertAccount
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.core.controllers.ActivityCallbacks
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.views.SNColorWhiteProgressBar
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.ProgressViewModel
import com.ralmetia.loans.client.res.R
import com.ralmetia.loans.client.fragments.LoanStatusFragment.LayoutType
import com.ralmetia.loans.client.util.LoanHomeRouter
import com.ralmetia.nav.WebLogBridge
import com.ralmetia.common.util.clearWebView
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.util.isConnected
import com.ralmetia.util.lazyWrapper
import com.ralmetia.util.showNotConnectedDialog
import borrower.context.BorrowerContextRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Maybes
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import unnamed.BorrowerContextCheckQuery

class EmbeddedLoanAppActivity : SNBaseActivity(), ActivityCallbacks {
    lateinit var loanAppsRepo: LoanAppsRepository
    lateinit var sessionStorage: SessionStorage
    lateinit var prefs: SettingsStore
    /**
     * Assigned in onCreate from getCustomTabsReady(). openExternalUrl subscribes to it, so calling
     * that method before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var customTabService: Single<Boolean>
    lateinit var snServiceProvider: ServiceClients

    /**
     * Holds the guid query parameter of the most recently started page. onCreate observes it, so
     * each new value reruns updateBorrowerContext. loadAndRouteLoanApp falls back to it when the
     * refreshed loan has no guid.
     */
    private val loanGuidData: MutableLiveData<String> = MutableLiveData()
    private val loanIdLazy = lazyWrapper { intent.getParcelableExtra<LoanId>("abstract_loan_id") }

    /**
     * The intent extra takes priority, and the user's permission only supplies the default.
     * Details mode keeps a toolbar title and skips the JavaScript bridge, the hideToolbar
     * parameter and the custom exit button.
     */
    private val isLoanAppDetails by lazy {
        intent.getBooleanExtra("IS_LOAN_APP_DETAILS", userPermissions.showsLoanAppDetails())
    }

    private val abstractLoanId
        get() = loanIdLazy.value

    lateinit var myLoanActivityResolver: LoanHomeRouter

    /**
     * Runs when the page navigates to the submit callback. Maybes.zip emits only when both sources
     * yield a value; the save completable is turned into a Unit value so that its completion
     * counts as one. The loan is fetched with the true flag, unlike the false used in onCreate.
     */
    private fun loadAndRouteLoanApp() {
        progressViewModel.showLoading()
        // Waits for both the refreshed loan and the status update before routing
        val singleDone = Maybes.zip(
            loanAppsRepo.getLoanApp2(abstractLoanId, true),
            loanAppsRepo.saveLoanApp(abstractLoanId).toSingleDefault(Unit).toMaybe()
        ) { refreshedLoan, _ -> refreshedLoan }
        // Maybe.subscribe takes success, error and empty-completion handlers. Errors and an empty
        // result, which happens if either zipped source is empty, only hide loading and finish
        // without routing.
        addDisposable(singleDone.subscribe({ refreshedLoan ->
            progressViewModel.hideLoading()
            // Prefers the refreshed loan's guid and falls back to the last page guid. If both are
            // null, updateBorrowerContext receives an empty string.
            val loanGuid = refreshedLoan.loanId?.guid ?: loanGuidData.value
            updateBorrowerContext(loanGuid ?: "")
            // For example, 2 of 5 phases done opens the router's activity in BEGIN layout with the
            // loan id and phase number. At 5 of 5, it opens the FINISH layout with the feedback
            // banner. Both paths then finish this activity.
            if (refreshedLoan.completedPhases < refreshedLoan.totalPhases) {
                Intent(this, myLoanActivityResolver.getActivityClass()).let { nextLoanActivity ->
                    nextLoanActivity.putExtra("LAYOUT_TYPE", LayoutType.BEGIN)
                    nextLoanActivity.putExtra("abstract_loan_id", refreshedLoan.abstractLoanId)
                    nextLoanActivity.putExtra("phase_number", refreshedLoan.phaseNumber)
                    startActivity(nextLoanActivity)
                }
            } else {
                Intent(this, myLoanActivityResolver.getActivityClass())
                    .apply {
                        putExtra("LAYOUT_TYPE", LayoutType.FINISH)
                        putExtra("show_feedback_banner", true)
                    }
                    .let {
                        startActivity(it)
                    }
            }
            finish()
        }, {
            progressViewModel.hideLoading()
            finish()
        }, {
            progressViewModel.hideLoading()
            finish()
        }))
    }

    /**
     * The bridge is registered before loadUrl so that the page can call it as window.webkit once
     * loaded. If the string does not parse as an HTTP URL, toHttpUrlOrNull returns null and
     * nothing is loaded.
     */
    private fun bindToURL(loanAppUrl: String) {
        if (!isLoanAppDetails) {
            findViewById<WebView>(ViewIds.loanAppWebView).addJavascriptInterface(WebBridge(), "webkit")
        }

        val token = sessionStorage.getString("token")
        val headers = mapOf("Authorization" to "Token token=" + token)

        loanAppUrl.toHttpUrlOrNull()?.let {
            // The exit and submit values match the schemes that handleUrl intercepts. Changing one
            // without the other leaves the page's exit or submit action opening externally.
            val fullUrlBuilder = it.newBuilder()
                .addEncodedQueryParameter("exitUrl", "ralmetia://loan_app_exit")
                .addEncodedQueryParameter("submitUrl", "ralmetia://loan_app_submit")
            if (!isLoanAppDetails) {
                fullUrlBuilder.addEncodedQueryParameter("hideToolbar", "true")
            }
            val fullUrl = fullUrlBuilder.build()
            findViewById<WebView>(ViewIds.loanAppWebView).loadUrl(fullUrl.toString(), headers)
        }
    }

    /**
     * Waits for the custom-tabs readiness result and passes that availability flag to openLink.
     * Failures are only printed. The disposable is tracked with the activity's other
     * subscriptions.
     */
    fun openExternalUrl(urlString: String) {
        customTabService.subscribe({ available ->
            this@EmbeddedLoanAppActivity.openLink(urlString, null, available)
        }, { it.printStackTrace() }).let { addDisposable(it) }
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectEmbeddedLoanAppActivity(this)
    }

    /**
     * Steps back through the WebView's page history first and leaves the activity only when no
     * history remains.
     */
    override fun onBackPressed() {
        findViewById<WebView>(ViewIds.loanAppWebView).let { webView ->
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * The ActivityCallbacks refresh reports RESULT_OK and closes the screen instead of reloading;
     * forceReload is not read.
     */
    override fun refresh(forceReload: Boolean) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private val progressViewModel: ProgressViewModel by viewModels()

    /**
     * Runs only when both permission checks pass. The query runs in lifecycleScope, so it is
     * cancelled when the activity is destroyed. When convertAccount yields null, the repository is
     * left unchanged. Only ApolloException is caught.
     */
    fun updateBorrowerContext(guid: String) {
        if (userPermissions.hasPermission() && userPermissions.hasPermission("loan_context")) {
            val borrowerContextRepo = BorrowerContextRepository.getInstance(application)
            lifecycleScope.launch {
                try {
                    snServiceProvider.apolloClient.query(
                        BorrowerContextCheckQuery(
                            loanGuid = Input.optional(userPermissions.getContactInfo().guid),
                            loanAppGuid = Input.optional(guid)
                        )
                    ).await()
                        .convertAccount()
                        ?.let { borrowerContextRepo.updateBorrowerContext(it) }
                } catch (e: ApolloException) {
                    e.printStackTrace()
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        setContentView(R.layout.embedded_loan_app_activity)
        // Sets the document-refresh flag each time this screen is created.
        prefs.setFlag(FlagSetting.FORCE_DOCUMENT_REFRESH, true)

        // This must run before any page navigation can reach openExternalUrl.
        customTabService = getCustomTabsReady()

        val titleText = if (isLoanAppDetails) {
            getString(R.string.loan_app_details_title)
        } else {
            ""
        }

        createRouter().apply {
            setBackClickToFinish()
            setTitleText(titleText)
            applyToolbar()
        }

        if (!isLoanAppDetails) {
            findViewById<ImageButton>(ViewIds.exitButton).setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.sn_icon_exit)?.apply {
                    // Mutating before tinting keeps the white tint from spreading to other users
                    // of the same drawable resource.
                    mutate()
                    ContextCompat.getColor(this@EmbeddedLoanAppActivity, R.color.sn_color_white)
                        .let { setTint(it) }
                }
            )
            findViewById<ImageButton>(ViewIds.exitButton).setOnClickListener { finish() }
        }

        if (!this.isConnected) {
            Toast.makeText(this, this.notConnectedMessage, Toast.LENGTH_SHORT).show()
            finish()
        }

        // Each guid set from onPageStarted triggers a borrower-context update on the main thread.
        loanGuidData.observe(this) { updateBorrowerContext(it) }

        val loanAppWebView = findViewById<WebView>(ViewIds.loanAppWebView)
        loanAppWebView.settings.run {
            javaScriptEnabled = true
            setGeolocationEnabled(true)
            javaScriptCanOpenWindowsAutomatically = true
            allowContentAccess = true
            domStorageEnabled = true
            setDisplayZoomControls(false)
            loadWithOverviewMode = true
            useWideViewPort = true
        }

        loanAppWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                progressViewModel.hideLoading()
            }

            // Shows loading at the start of every page load; onPageFinished hides it. The guid is
            // read from the view's current URL, not from the url argument.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (userPermissions.hasPermission() && userPermissions.hasPermission("loan_context")) {
                    val guid = Uri.parse(view?.url).getQueryParameter("guid")
                    loanGuidData.safeSetValue("$guid")
                }
                progressViewModel.showLoading()
            }

            // Only host-lookup, connect and timeout errors are handled, and all other error codes
            // are ignored. The dialog's action goes back through page history or closes the
            // screen. The WebView is cleared so its error page is not left visible.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                when (errorCode) {
                    ERROR_HOST_LOOKUP, ERROR_CONNECT, ERROR_TIMEOUT -> {
                        showNotConnectedDialog {
                            onBackPressed()
                        }
                        view?.clearWebView()
                    }
                }
            }

            // On API 24 and above the request overload is called; older versions use the string
            // overload. Both delegate to handleUrl.
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return handleUrl(request.url.toString())
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleUrl(url)
            }

            // Every branch returns true, so the WebView never loads a navigated URL itself. Any
            // URL other than the two callbacks is handed to openExternalUrl.
            private fun handleUrl(url: String) = when (url) {
                "ralmetia://loan_app_exit" -> {
                    finish()
                    true
                }
                "ralmetia://loan_app_submit" -> {
                    loadAndRouteLoanApp()
                    true
                }
                else -> {
                    openExternalUrl(url)
                    true
                }
            }
        }
        loanAppWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                progressViewModel.setProgress(progress)
            }
        }

        // The embedded page may set third-party cookies, which the WebView otherwise rejects by
        // default on newer Android versions.
        CookieManager.getInstance().setAcceptThirdPartyCookies(loanAppWebView, true)

        // The full-screen progress view shows while loading, and the toolbar bar shows otherwise,
        // but only outside details mode. A null value counts as not loading.
        progressViewModel.getLoading().observe(this) { isLoading ->
            findViewById<LinearLayout>(ViewIds.loanAppProgressView).isVisible = isLoading == true
            if (!isLoanAppDetails) {
                findViewById<SNColorWhiteProgressBar>(ViewIds.toolbarProgress).isVisible = isLoading != true
            }
        }

        progressViewModel.getProgress().observe(this) {
            // A null progress value resets the bar to 0.
            findViewById<SNProgressBar>(ViewIds.loanAppProgressBar).progress = it ?: 0
        }

        // The multi-loan-app flag loads the servicer URL for the session contact's guid.
        // Otherwise, the loan record's loanAppUrl is loaded without forcing a refresh. Both paths
        // observe on the main thread because bindToURL touches views. An error and an empty result
        // both go to handleLoadError.
        if (intent.getBooleanExtra("for_multi_loan_app", false)) {
            val singleDone = loanAppsRepo.getServicerUrl(sessionStorage.getContactInfo().guid)
                .observeOn(AndroidSchedulers.mainThread())
            addDisposable(singleDone.subscribe({ bindToURL(it) }, { handleLoadError(it) }, { handleLoadError() }))
        } else {
            loanAppsRepo.getLoanApp2(abstractLoanId, false)
                .map { it.loanAppUrl }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bindToURL(it) }, { handleLoadError(it) }, { handleLoadError() })
                .let { addDisposable(it) }
        }
    }

    /**
     * Exposed to the page as "webkit". The page passes a percentage string, which is parsed with
     * toInt; for example, "40" sets the toolbar bar to 40. JavascriptInterface methods are called
     * on a WebView background thread, not the main thread.
     */
    inner class WebBridge : WebLogBridge() {
        @JavascriptInterface
        fun postProgressPercentage(message: String) {
            runSafely { findViewById<SNColorWhiteProgressBar>(ViewIds.toolbarProgress).progress = message.toInt() }
        }
    }
}
