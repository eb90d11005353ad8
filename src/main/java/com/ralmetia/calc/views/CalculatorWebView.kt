/*
 * Hosts the loan calculator web page in a WebView and links it to the native screen. Both
 * constructors inject dependencies, configure settings, install ViewClient, ChromeClient and
 * JsBridge, then load the environment's /calculator page through loadPage. loadPage adds auth
 * headers only for the environment's own origin. ViewClient sends every link back through loadPage
 * and reports page start and end through inProgress, while ChromeClient reports progressLive and
 * the page title. Page script calls JsBridge to open native screens, send email, set the title and
 * toolbar, and switch scrolling, which gates computeScroll, scrollTo and overScrollBy through
 * shouldScroll.
 */
package com.ralmetia.calc.views

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.EnvironmentManager
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.calc.controllers.CalculatorWebActivity
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.common.json.toStatAttributes
import com.ralmetia.nav.WebLogBridge
import com.ralmetia.util.JsonUtils
import com.ralmetia.util.handleLoadError
import com.ralmetia.util.isTruthyValue
import com.ralmetia.util.showNotConnectedDialog
import com.ralmetia.util.stripHtml
import com.ralmetia.util.safeSetValue
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.activities.Short1003GatewayActivity
import com.ralmetia.loans.client.fragments.LoanStatusFragment
import javax.inject.Inject
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.json.JSONObject

class CalculatorWebView : WebView {
    /**
     * Read by computeScroll, scrollTo and overScrollBy; written only by setShouldScroll, which the
     * page drives through JsBridge.
     */
    private var shouldScroll: Boolean = true
    /**
     * Null until the host assigns it; every use goes through ?. so title, toolbar, refresh and
     * screen launches are skipped while it is null.
     */
    var activity: CalculatorWebActivity? = null
    /**
     * Set by loadPage on each load: true for loadCalculatorUrl, false for link navigation.
     * onPageFinished clears the back history once when it is true, then resets it.
     */
    var firstLoad = true
    /**
     * Last non-empty navigation payload, replayed by reapplyNavigation.
     */
    var cachedPayload: String = ""
    /**
     * Last touch position in view pixels, recorded by the JsBridge touch listener and used to
     * centre the gesture-exclusion box; stays (0, 0) until the first touch.
     */
    var touchInput: Pair<Int, Int> = Pair(0, 0)

    /**
     * Injection runs at the start of each constructor, before any of these are read; an earlier
     * read of a lateinit field would throw.
     */
    @Inject
    lateinit var logUtils: AnalyticsTracker
    @Inject
    lateinit var application: GlobalApplication
    @Inject
    lateinit var prefs: SettingsStore
    @Inject
    lateinit var envCache: EnvironmentManager
    @Inject
    lateinit var sessionStorage: SessionStorage
    @Inject
    lateinit var userPermissions: UserPermissions


    /**
     * Page load progress from 0 to 100, fed by ChromeClient; the mutable backing field stays
     * private so observers cannot post values.
     */
    val progressLive: LiveData<Int> get() = progress
    private val progress = MutableLiveData<Int>()

    /**
     * True from onPageStarted until onPageFinished.
     */
    val inProgress: LiveData<Boolean> get() = inProgressData
    private val inProgressData = MutableLiveData<Boolean>()

    /**
     * Title and toolbar mode parsed from the page's setNavigation payload, read from the keys
     * title and menuType.
     */
    data class NavigationSetting(val title: String, val menuType: String) {
        companion object {
            val factory: (JSONObject) -> NavigationSetting = { json ->

                NavigationSetting(
                        JsonUtils.getString(json, "title"),
                        JsonUtils.getString(json, "menuType")
                )
            }
        }
    }

    inner class ChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, progressValue: Int) {
            publishProgress(progressValue)
            // At 100 percent the native screen title takes the page title, unless that title
            // equals the calculator_title string ignoring case, in which case the current title
            // stays.
            if (progressValue == 100 && !view.title.equals(context.getString(R.string.calculator_title), true)) {
                activity?.apply {
                    val title = findViewById<TextView>(ViewIds.screenTitle)
                    title?.text = view.title
                }
            }
        }
    }

    /**
     * Email fields from the sendEmail payload; recipients becomes the string array that
     * EXTRA_EMAIL expects.
     */
    data class EmailResponse(
            val subject: String,
            val body: String,
            val recipients: List<String>) {

        companion object {
            val factory: (JSONObject) -> EmailResponse = { json ->
                EmailResponse(
                        JsonUtils.getString(json, "subject"),
                        JsonUtils.getString(json, "body"),
                        JsonUtils.getStringList(json, "recipients"))
            }
        }
    }

    data class CustomLink(val name: String, val description: String, val url: String) {

        companion object {
            val factory: (JSONObject) -> CustomLink = { json ->
                CustomLink(
                        JsonUtils.getString(json, "name"),
                        JsonUtils.getString(json, "description"),
                        JsonUtils.getString(json, "url"))
            }
        }
    }

    inner class ViewClient : WebViewClient() {
        /**
         * Loads the link through loadPage instead of letting the WebView follow it, so environment
         * URLs get the auth headers; returning true marks the navigation as handled, and firstLoad
         * false keeps the back history.
         */
        private fun navigateTo(url: String): Boolean {
            loadPage(url, false)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            if (firstLoad) {
                clearHistory()
                firstLoad = false
            }
            hideLoadingState()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            showLoadingState()
        }

        /**
         * Only host lookup, connect and timeout failures react: a not-connected dialog whose
         * action backs out of the activity, plus handleLoadError. Other error codes are ignored.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            if (errorCode == ERROR_HOST_LOOKUP ||
                    errorCode == ERROR_CONNECT ||
                    errorCode == ERROR_TIMEOUT) {
                activity?.apply {
                    showNotConnectedDialog {
                        onBackPressed()
                    }
                }
                view?.let { it.context.handleLoadError(logUtils, null) }
            }
        }

        /**
         * Both overloads route through navigateTo; the request-based one is used from API 24 and
         * the string one on older releases.
         */
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                navigateTo(request.url.toString())

        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
           return  navigateTo(url)
        }
    }

    /**
     * Exposed to page script as window.webkit. Android calls these methods on a background thread,
     * hence the runOnUiThread calls for view changes.
     */
    inner class JsBridge : WebLogBridge() {
        /**
         * The listener goes on the outer WebView, replacing any other touch listener; returning
         * false lets the touch reach normal WebView handling.
         */
        init {
            setOnTouchListener { _, motionEvent ->
                touchInput = Pair(motionEvent.x.toInt(), motionEvent.y.toInt())
                false
            }
        }


        @JavascriptInterface
        fun open1003(payload: String) {
            runSafely {
                // With multi_loan_apps_enabled the new loan screen opens; otherwise the gateway
                // opens at the BEGIN layout, flagged as coming from the web calculator.
                if (userPermissions.checkPermission("multi_loan_apps_enabled")) {
                    Intent(activity, NewMyLoanActivity::class.java).apply {
                        activity?.startActivity(this)
                    }
                } else {
                    Intent(activity, Short1003GatewayActivity::class.java).apply {
                        putExtra("LAYOUT_TYPE", LoanStatusFragment.LayoutType.BEGIN)
                        putExtra("FROM_WEB_CALC", true)
                        activity?.startActivity(this)
                    }
                }
            }
        }

        @JavascriptInterface
        fun showPDF(url: String) {
            runSafely {
                // A value wrapped in double quotes loses both; one that starts with a quote but
                // does not end with one passes through unchanged, since removeSurrounding needs
                // both ends.
                if (url.startsWith("\"")){
                    activity?.openPdf(url.removeSurrounding("\""))
                } else {
                    activity?.openPdf(url)
                }
            }
        }

        @JavascriptInterface
        fun openCustomLink(payload: String) {
            runSafely {
                // Only url is used. The toolbar switch is posted to the UI thread because this
                // method runs off it.
                val linkJson: JSONObject = JSONObject(payload)
                val customLink: CustomLink = CustomLink.factory(linkJson)

                activity?.let {
                    it.openUrl(customLink.url)
                    it.runOnUiThread { it.applyToolbarMode("showBack") }
                }
            }
        }

        @JavascriptInterface
        fun sendEmail(payload: String) {
            runSafely {
                val json = JSONObject(payload)
                val emailResponse = EmailResponse.factory(json)

                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps;
                // recipients, subject and the HTML-stripped body travel as extras.
                val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:")
                    putExtra(Intent.EXTRA_EMAIL, emailResponse.recipients.toTypedArray())
                    putExtra(Intent.EXTRA_SUBJECT, emailResponse.subject)
                    putExtra(Intent.EXTRA_TEXT, stripHtml(emailResponse.body))
                }
                // If starting the chooser throws, a short toast reports that no email client is
                // installed.
                try {
                    activity?.startActivity(Intent.createChooser(
                            emailIntent,
                            activity?.getString(R.string.contact_share_by_email_intent_chooser_title)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(activity, activity?.getString(R.string.no_email_clients_installed), Toast.LENGTH_SHORT).show()
                }
            }
        }

        @JavascriptInterface
        fun setNavigation(payload: String) {
            runSafely { this@CalculatorWebView.setNavigation(payload) }
        }

        @JavascriptInterface
        fun setShouldScroll(scroll: String) {
            // The string is turned into a Boolean by isTruthyValue before it reaches
            // setShouldScroll.
            runSafely { this@CalculatorWebView.setShouldScroll(isTruthyValue(scroll)) }
        }

        @JavascriptInterface
        fun showLoading(payload: String) {
            runSafely { activity?.showLoading(true) }
        }

        @JavascriptInterface
        fun hideLoading(payload: String) {
            runSafely { activity?.showLoading(false) }
        }

        @JavascriptInterface
        fun postStat(payload: String) {
            // Every payload is recorded under the loan_quote stat with its JSON fields as
            // attributes; a payload that is not a JSON object makes JSONObject throw inside
            // runSafely.
            runSafely { logUtils.recordStatWithMessage("loan_quote", JSONObject(payload).toStatAttributes()) }
        }
    }

    /**
     * Injection must come first because the start URL is built from envCache: the environment name
     * plus /calculator. loadPage loads nothing if that is not an http or https URL.
     */
    constructor(context: Context) : super(context) {
        GlobalApplication.appComponent.inject(this)
        val url: String = envCache.getCurrentEnvName() + "/calculator"

        settings.apply {
            // JavaScript and DOM storage serve the page and the webkit bridge; wide viewport with
            // overview mode fits the page to the view width.
            @SuppressLint("SetJavaScriptEnabled")
            javaScriptEnabled = true
            setGeolocationEnabled(true)
            javaScriptCanOpenWindowsAutomatically = true
            allowContentAccess = true
            domStorageEnabled = true
            displayZoomControls = false
            loadWithOverviewMode = true
            useWideViewPort = true
        }

        webViewClient = ViewClient()
        webChromeClient = ChromeClient()
        addJavascriptInterface(JsBridge(), "webkit")

        loadCalculatorUrl(url)
    }


    /**
     * Layout-inflation constructor with the same setup as the one above; any change to one must be
     * mirrored in the other.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        GlobalApplication.appComponent.inject(this)
        val url: String = envCache.getCurrentEnvName() + "/calculator"

        settings.apply {
            @SuppressLint("SetJavaScriptEnabled")
            javaScriptEnabled = true
            setGeolocationEnabled(true)
            javaScriptCanOpenWindowsAutomatically = true
            allowContentAccess = true
            domStorageEnabled = true
            displayZoomControls = false
            loadWithOverviewMode = true
            useWideViewPort = true
        }

        webViewClient = ViewClient()
        webChromeClient = ChromeClient()
        addJavascriptInterface(JsBridge(), "webkit")

        loadCalculatorUrl(url)
    }

    //region Internals
    private fun loadPage(url: String, firstLoad: Boolean) {
        // Stops any swipe-refresh spinner, then builds headers carrying the stored session token
        // and the app's resolved group id.
        activity?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
        val map: Map<String, String> = mapOf(
                "Authorization" to "Token token=${sessionStorage.getString("token")}",
                "sn-group-id" to application.appConfig.resolvedId)
        val parsedUrl = url.toHttpUrlOrNull()
        val httpUrl = parsedUrl?.toString()
        this.firstLoad = firstLoad
        // URLs that okhttp cannot parse as http or https load nothing, though firstLoad is already
        // updated. Headers go only to the environment's origin; other hosts get a plain load.
        if (parsedUrl != null && httpUrl != null) {
            if (isEnvironmentUrl(parsedUrl)) {
                loadUrl(httpUrl, map)
            } else {
                loadUrl(httpUrl)
            }
        }
    }

    private fun isEnvironmentUrl(url: okhttp3.HttpUrl): Boolean {
        val envUrl = envCache.getCurrentEnvName().toHttpUrlOrNull() ?: return false
        // Scheme, host ignoring case, and port must all match the environment name. okhttp fills
        // default ports, so an explicit :443 on https matches an environment written without a
        // port.
        return url.scheme == envUrl.scheme && url.host.equals(envUrl.host, true) && url.port == envUrl.port
    }

    // While page scrolling is off, the area around the last touch is kept from system gestures
    @TargetApi(29)
    private fun setGestureExclusion(rect: Rect, exclusion: Boolean) {
        // Below API 29 nothing happens. When exclusion is true the exclusion list is cleared; when
        // false the box is reserved from system gestures.
        if (Build.VERSION.SDK_INT >= 29) {
            val list = if (exclusion) {
                emptyList()
            } else {
                listOf(rect)
            }

            setSystemGestureExclusionRects(list)
        }
    }

    private fun hideLoadingState() {
        inProgressData.safeSetValue(false)
    }

    private fun showLoadingState() {
        inProgressData.safeSetValue(true)
    }

    private fun publishProgress(p: Int) {
        progress.safeSetValue(p)
    }

    /**
     * While shouldScroll is false, scroller and fling animation steps are dropped.
     */
    override fun computeScroll() {
        if (shouldScroll) {
            super.computeScroll()
        }
    }
    //endregion

    //region Utilities
    fun reapplyNavigation() {
        setNavigation(cachedPayload)
    }
    
    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
        // Returning false without calling super means no overscroll while scrolling is off.
        return if (shouldScroll) {
            super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)
        } else {
            false
        }
    }

    /**
     * Scroll positions set by code or the page are ignored while scrolling is off.
     */
    override fun scrollTo(x: Int, y: Int) {
        if (shouldScroll) {
            super.scrollTo(x, y)
        }
    }

    fun loadCalculatorUrl(urlString: String) {
        loadPage(urlString, true)
    }

    fun setNavigation(payload: String) {
        // An empty payload is ignored and leaves the cache as it was; otherwise the payload is
        // cached before parsing, so reapplyNavigation replays exactly this string.
        if (payload.isEmpty()) {
            return
        }

        cachedPayload = payload

        val json: JSONObject = JSONObject(payload)
        val newNav: NavigationSetting = NavigationSetting.factory(json)


        // View updates run on the UI thread because the bridge calls this from a background
        // thread.
        activity?.apply {
            runOnUiThread {
                val title = findViewById<TextView>(ViewIds.screenTitle)
                title.text = newNav.title

                applyToolbarMode(newNav.menuType)

            }
        }
    }

    fun setShouldScroll(scroll: Boolean) {
        activity?.apply {
            runOnUiThread {
                // Pull-to-refresh follows the flag, so it is off whenever page scrolling is off.
                findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isEnabled = scroll
            }
        }
        shouldScroll = scroll
        if (Build.VERSION.SDK_INT >= 29) {
            // A 200 by 100 pixel box around the last touch: a touch at (300, 400) gives left 200,
            // top 350, right 400, bottom 450. Scrolling on clears the exclusion; scrolling off
            // reserves the box.
            val rect: Rect = Rect(touchInput.first - 100, touchInput.second - 50, touchInput.first + 100, touchInput.second + 50)
            setGestureExclusion(rect, isTruthyValue(scroll))
        }
    }

}
