/*
 * Builds a WebView that loads the borrower task page of the current environment as soon as it is
 * created, with JavaScript, DOM storage and geolocation enabled. Every navigation goes through
 * openUrl: tel: links open the dialer, links on the current environment's host get the session
 * token and group id headers, and other links load without them. A WebViewClient turns page start
 * and finish into the inProgress LiveData and clears history after a load started through load,
 * and timeout, connect and host lookup errors show a not-connected dialog on the attached
 * activity. A JavaScript bridge named webkit lets the page close the activity or open a link in a
 * custom tab.
 */
package com.ralmetia.borrowerTasks.views

import android.annotation.TargetApi
import android.content.Context
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.EnvironmentManager
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.borrowerTasks.controllers.BorrowerTaskActivity
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.nav.WebLogBridge
import com.ralmetia.util.JsonUtils
import com.ralmetia.common.util.clearWebView
import com.ralmetia.util.safeSetValue
import com.ralmetia.util.showNotConnectedDialog
import com.ralmetia.core.data.SettingsStore
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.json.JSONObject
import javax.inject.Inject

/**
 * Borrower Task Webview
 *
 * Complicated webview that handles complex routing for borrowers, interactions with javascript on the webpage,
 * progress bar, and helps load and use the webview.
 */
class BorrowerTaskWebView : WebView {
    // constructors and init are so that views can be used in xml files
    constructor(context: Context) : super(context)

    /**
     * Set by the hosting activity; while it is null, tel: links, error dialogs and bridge calls
     * have no effect.
     */
    var activity: BorrowerTaskActivity? = null
    @Inject
    lateinit var sessionStorage: SessionStorage
    @Inject
    lateinit var envCache: EnvironmentManager
    @Inject
    lateinit var application: GlobalApplication

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var logUtils: AnalyticsTracker
    /**
     * Written by each openUrl call that gets past the tel: check; true only for loads started
     * through load, so the next onPageFinished clears back history and resets the flag.
     */
    var isFirstLoad: Boolean = true // clear history

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Injection has to come first because envCache, sessionStorage and application are read right
     * below; init runs for both constructors.
     */
    init {
        GlobalApplication.appComponent.inject(this)

        val baseUrl = envCache.getCurrentEnvName()
        val url = baseUrl + "/borrower/task?fromMobile=true"
        settings.javaScriptEnabled = true
        settings.setGeolocationEnabled(true)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setAllowContentAccess(true)
        settings.setDomStorageEnabled(true)
        settings.displayZoomControls = false // hide the on-screen zoom buttons
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true

        webViewClient = BorrowerWebViewClient()
        // Page scripts reach JsBridge as window.webkit.
        addJavascriptInterface(JsBridge(), "webkit")
        load(url)
    }

    /**
     * Mutable backing fields, exposed below only as read-only LiveData.
     */
    private val progressData = MutableLiveData<Int>()
    private val inProgressData = MutableLiveData<Boolean>()

    val progress: LiveData<Int>
        get() = progressData
    val inProgress: LiveData<Boolean>
        get() = inProgressData

    // load the site with auth headers, or dial tel: links
    private fun openUrl(urlString: String, firstLoad: Boolean) {
        if (urlString.startsWith("tel:")) {
            // No dial app leaves the tap without effect instead of crashing.
            try {
                activity?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(urlString)))
            } catch (ex: ActivityNotFoundException) {
                // No app can handle the intent; the tap does nothing.
            }
        } else {
            // Sent only when the target is the environment host, so the token stays on that host.
            val headers = mapOf(
                "Authorization" to "Token token=${this.sessionStorage.getString("token")}",
                "sn-group-id" to this.application.appConfig.resolvedId
            )
            // Strings that are not http or https URLs, such as a mailto: link, parse to null and
            // nothing is loaded.
            val url = urlString.toHttpUrlOrNull()
            val loadUrl = url?.toString()
            // Recorded before loadUrl so that this load's onPageFinished sees the right flag.
            isFirstLoad = firstLoad
            if (url != null && loadUrl != null) {
                if (isEnvironmentHost(url)) {
                    this.loadUrl(loadUrl, headers)
                } else {
                    this.loadUrl(loadUrl)
                }
            }
        }
    }

    // auth headers only go to the host of the current environment
    private fun isEnvironmentHost(url: HttpUrl): Boolean {
        val envHost = (envCache.getCurrentEnvName() + "/").toHttpUrlOrNull()?.host ?: return false
        return url.host.equals(envHost, ignoreCase = true)
    }

    private fun hideProgress() = inProgressData.safeSetValue(false)
    private fun showProgress() = inProgressData.safeSetValue(true)

    // load a link with proper authentication headers
    fun load(urlString: String) {
        openUrl(urlString, true)
    }

    // routes every link through openUrl, tracks page progress, opens a dialog for no connection
    inner class BorrowerWebViewClient : WebViewClient() {

        /**
         * Returning true stops the WebView from loading the link itself, which would skip the
         * header decision in openUrl.
         */
        private fun shouldRoute(url: String): Boolean {
            openUrl(url, false)
            return true
        }

        /**
         * Clearing history here keeps back navigation from returning to pages shown before a call
         * to load.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            if (this@BorrowerTaskWebView.isFirstLoad) {
                this@BorrowerTaskWebView.clearHistory()
                this@BorrowerTaskWebView.isFirstLoad = false
            }

            hideProgress()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            showProgress()
        }

        /**
         * Used on API 24 and newer; older versions call the string overload below, which routes
         * the same way.
         */
        @TargetApi(24)
        override fun shouldOverrideUrlLoading(
            view: WebView, request: WebResourceRequest
        ): Boolean {
            return shouldRoute(request.url.toString())
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            openUrl(url, false)
            return true
        }

        override fun onReceivedError(
            view: WebView?, errorCode: Int, description: String?,
            failingUrl: String?
        ) {
            // Only these three network failures show the dialog; its callback runs the activity's
            // back handling, and any other error code is ignored.
            when (errorCode) {
                WebViewClient.ERROR_TIMEOUT, WebViewClient.ERROR_CONNECT, WebViewClient.ERROR_HOST_LOOKUP -> {
                    this@BorrowerTaskWebView.activity?.let { activity ->
                        activity.showNotConnectedDialog() {
                            activity.onBackPressed()
                        }
                    }
                    view?.clearWebView()
                }
            }
        }
    }

    // bridge the javascript on the webpage calls into.
    inner class JsBridge : WebLogBridge() {
        @JavascriptInterface
        fun close(payload: String) {
            runSafely {
                this@BorrowerTaskWebView.activity?.finish()
            }
        }

        /** opens the quoted url passed in as a custom link */
        @JavascriptInterface
        fun openCustomLink(payload: String) {
            runSafely {
                val customLink = CustomLink("", "", payload.removePrefix("\"").removeSuffix("\""))
                val activity = this@BorrowerTaskWebView.activity
                activity?.openInCustomTab(customLink.url)
                activity?.runOnUiThread { }
            }
        }
    }

    /**
     * Custom link class
     *
     * @property name String
     * @property description String
     * @property url String
     */
    data class CustomLink(val name: String, val description: String, val url: String) {

        /**
         * Maps a JSON object to a CustomLink by reading its name, description and url keys through
         * JsonUtils.getString.
         */
        object CustomLinkParser : (JSONObject) -> CustomLink {
            override fun invoke(json: JSONObject): CustomLink {
                return CustomLink(
                    JsonUtils.getString(json, K_NAME),
                    JsonUtils.getString(json, K_DESCRIPTION),
                    JsonUtils.getString(json, K_URL),
                )
            }

            /** Keys **/
            const val K_NAME = "name"
            const val K_DESCRIPTION = "description"
            const val K_URL = "url"
        }
    }
}
