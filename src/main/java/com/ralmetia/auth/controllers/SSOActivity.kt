/*
 * Runs a single sign-on login inside a WebView and turns the token it produces into an app
 * session. onCreate reads the login and redirect URLs from the intent, derives the redirect host
 * and appends a group_id. setupWebView then clears cookies and cache and loads the login page. The
 * WebViewClient watches each navigation: reaching the redirect host loads the redirect URL, and an
 * sn-token URL passes its token to startLogin. startLogin calls AuthRepository off the main thread
 * and, on success, replaces the task with the main screen. Two separate loading dialogs cover page
 * loads and the token exchange.
 */
package com.ralmetia.auth.controllers

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.ralmetia.auth.utils.AuthRepository
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.groupId
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.app.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.android.synthetic.main.sso.*

class SSOActivity : SNBaseActivity() {
    // Shown while a page loads and dismissed by page-finished or error callbacks; a new one
    // replaces it on each redirect-host match.
    private var pageDialog: LoadingDialog? = null
    // Shown only during the token exchange in startLogin, and dismissed when that exchange
    // succeeds or fails.
    private var loginDialog: LoadingDialog? = null
    private var loginUrl: String? = null
    private var redirectUrl: String? = null
    // Domain taken from redirectUrl in onCreate; handleUrl compares navigation hosts against it.
    private var redirectHost: String? = null

    @Inject
    lateinit var sessionUtils: AuthRepository

    @Inject
    lateinit var dataStore: SettingsStore

    // Any exception from dismiss is swallowed, so error paths and onDestroy can call this without
    // checking the window state.
    private fun dismissLoginDialog()
    {
        if(loginDialog != null && loginDialog!!.isShowing)
        {
            try
            {
                loginDialog!!.dismiss()
            }
            catch(e:Exception)
            {

            }
        }
    }

    private fun dismissPageDialog()
    {
        if(pageDialog != null && pageDialog!!.isShowing)
        {
            try
            {
                pageDialog!!.dismiss()
            }
            catch(e:Exception)
            {

            }
        }
    }

    // Brings the WebView back over the splash image, which startLogin had swapped in, so the
    // sign-in page is usable again.
    private fun handleLoginError(e: Throwable) {
        e.printStackTrace()
        logUtils.logError(e)
        dismissLoginDialog()
        ViewUtils.show(webview)
        ViewUtils.hide(splash_image)
        Toast.makeText(this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show()
    }

    // first says whether the login succeeded; second is a message that appears in the toast only
    // on failure.
    private fun postLogin(authResult: Pair<Boolean, String?>) {
        dismissLoginDialog()
        if (authResult.first) {
            val intent = Intent(this, RalmeTiaMain::class.java)
            // NEW_TASK together with CLEAR_TASK empties the current task, so pressing Back on the
            // main screen cannot return to this sign-in flow.
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        } else {
            Toast.makeText(
                this,
                getString(R.string.login_failed_alt, authResult.second),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webview.visibility = View.VISIBLE
        splash_image.visibility = View.GONE
        val settings = webview.settings
        settings.setGeolocationEnabled(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.javaScriptEnabled = true
        settings.allowContentAccess = true
        settings.domStorageEnabled = true
        settings.builtInZoomControls = false

        webview.webViewClient = object : WebViewClient() {

            @TargetApi(Build.VERSION_CODES.N)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                dismissPageDialog()
                Toast.makeText(this@SSOActivity, getString(R.string.oh_no, error.description), Toast.LENGTH_SHORT).show()
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                dismissPageDialog()
                Toast.makeText(this@SSOActivity, getString(R.string.oh_no, description), Toast.LENGTH_SHORT).show()
            }

            override fun onPageFinished(view: WebView, url: String) {
                dismissPageDialog()
            }

            // Both shouldOverrideUrlLoading overloads route through handleUrl, so navigation
            // handling is the same whichever one the platform calls.
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return handleUrl(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return handleUrl(url)
            }

            /**
             * Decides how to respond to navigation to the given URL: a network URL on the redirect host (and not
             * an 'app_api' call) shows a progress dialog and loads the redirect URL; an 'sn-token' URL starts the
             * login with the token it carries; any other non-network URL is opened outside the app.
             *
             * @return true if the WebView should not load the URL itself, false otherwise
             */
            private fun handleUrl(url: String) : Boolean 
            {
                val uri = Uri.parse(url)
                if (URLUtil.isNetworkUrl(url)) {
                    val host = uri.host
                    val expectedHost = redirectHost
                    // A host matches when it equals redirectHost or is a subdomain of it. With
                    // example.com, both sso.example.com and example.com match, but badexample.com
                    // does not, because the suffix includes the leading dot.
                    if (!url.contains("app_api") && expectedHost != null && host != null &&
                        (host.equals(expectedHost, ignoreCase = true) ||
                            host.endsWith(".$expectedHost", ignoreCase = true))) {
                        dismissPageDialog()
                        pageDialog = LoadingDialog.showLoadingRes(this@SSOActivity, R.string.progress_verifying_creds)
                        // The matched URL itself is never loaded; the WebView goes to redirectUrl
                        // instead, and its page-finished callback closes the new dialog.
                        redirectUrl?.let { webview.loadUrl(it) }
                        return true
                    } else if (url.contains("sso_consume")) {
                        // Nothing to do for 'sso_consume' URLs; the WebView loads them itself
                    }
                    return false
                } else if ("sn-token".equals(uri.scheme, ignoreCase = true)) {
                    val token = url.replace("sn-token://".toRegex(), "")
                    startLogin(token)
                    return true
                } else {
                    // Other schemes are handed to whatever app handles them; if none does, the
                    // error is only logged and the WebView still skips the URL.
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        logUtils.logError(e)
                    }
                    return true
                }
            }
        }

        webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // WebView reports progress as 0 to 100, while Activity.setProgress expects 0 to
                // 10000.
                this@SSOActivity.setProgress(newProgress * 100)
            }
        }

        // Clearing cookies, cache and history before loading means each visit starts the sign-in
        // page with no earlier web session.
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
        webview.clearCache(true)
        webview.clearHistory()
        val webSettings = webview.settings
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        loginUrl?.let { webview.loadUrl(it) }
    }
    /**
     * Attempts to log in the user with a SSO authentication token rendered by the webview during the SSO login flow.
     *
     * @param token the SSO token used to log in
     */
    private fun startLogin(token: String) 
    {
        dismissPageDialog()
        loginDialog = LoadingDialog.showLoading(this)
        ViewUtils.hide(webview)
        ViewUtils.show(splash_image)

        // Runs on the IO scheduler but is observed on the main thread, because postLogin and
        // handleLoginError touch views and start activities.
        val login = sessionUtils.loginWithSsoToken(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        addDisposable(login.subscribe(::postLogin, ::handleLoginError))

    }


    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectSSOActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.sso)

        // Without SSO_ENABLED both URLs stay null, and the check below treats that as a failure to
        // get the login portal.
        if (intent.getBooleanExtra("SSO_ENABLED", false)) {
            loginUrl = intent.getStringExtra("SSO_LOGIN")
            redirectUrl = intent.getStringExtra("SSO_REDIRECT")

            val pattern = Pattern.compile("[a-zA-Z]+\\.(co[a-zA-Z]|org|net)")
            val matcher = pattern.matcher(redirectUrl ?: "")
            redirectHost = if (matcher.find()) {
                matcher.group()
            } else {
                "ralmetia.com"
            }
        }

        if (loginUrl.isNullOrEmpty() || redirectUrl.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.error_retrieving_login_portal), Toast.LENGTH_SHORT)
                .show()
            finish()
        } else if (loginUrl?.contains("group_id") == false) {
            loginUrl += (if (loginUrl?.contains("?") == true) "&" else "?") + "group_id=" +
                    this.groupId
        }

        sso_back_btn.setOnClickListener {
            // The back button opens the authentication screen with direct_to_login set, and finish
            // removes this screen from the stack.
            val intent = Intent(this@SSOActivity, AuthenticationMainActivity::class.java)
            intent.putExtra("direct_to_login", true)
            startActivity(intent)
            finish()
        }
        // This dialog covers the first load of loginUrl and closes on onPageFinished or an error
        // callback.
        pageDialog = LoadingDialog.showLoading(this)
        setupWebView()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs are dismissed here so neither stays attached to the destroyed window.
        dismissLoginDialog()
        dismissPageDialog()
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }
}
