/*
 * Shows an e-sign document in a WebView and closes with RESULT_OK once the signing page navigates
 * to a callback url. onCreate reads the title and url extras, shows a loading dialog, configures
 * and clears the WebView, then loads the url. EsignWebClient dismisses the dialog when a page
 * finishes or fails, and intercepts navigations so that a callback url is fetched through
 * snServiceProvider instead of being displayed. progressDialog is shared by onCreate, the client
 * and onDestroy.
 */
package com.ralmetia.loans.client.activities

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.ralmetia.ViewIds
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.UiUtils
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.RxSchedulers
import javax.inject.Inject

class EsignActivity : SNBaseActivity() {
    /**
     * Holds whichever loading dialog is current; the callback handler replaces it, and
     * onPageFinished, both error handlers and onDestroy dismiss the value held at that moment.
     */
    var progressDialog: LoadingDialog? = null

    @Inject lateinit var snServiceProvider: ServiceClients

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectEsignActivity(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.esign_activity)

        // A missing intent, a missing extra or a blank value such as "  " all fall back to the
        // esign_title string.
        var title = intent?.getStringExtra("title") ?: ""
        if (title.isBlank()) {
            title = getString(R.string.esign_title)
        }

        createRouter().apply {
            setTitleText(title)
            setBackClickToFinish()
            applyToolbar()
        }

        val esignUrl = intent.getStringExtra("esign_url")

        if (esignUrl.isNullOrBlank()) {
            UiUtils.toastLongText(this, getString(R.string.problem_opening_esign_link))
            finish()
        }

        // Shown before the load starts and dismissed by onPageFinished or onReceivedError.
        progressDialog = LoadingDialog.factory.showLoadingRes(
            this,
            R.string.disclosures_loading_esign
        )

        val myWebView: WebView = findViewById(ViewIds.browser)

        myWebView.visibility = View.VISIBLE

        val webSettings = myWebView.settings

        // JavaScript, window opening and DOM storage let the signing page's scripts run, and wide
        // viewport with overview mode fits the page to the screen width.
        with(webSettings) {
            setGeolocationEnabled(true)
            setJavaScriptCanOpenWindowsAutomatically(true)
            setJavaScriptEnabled(true)

            setAllowContentAccess(true)

            domStorageEnabled = true

            builtInZoomControls = true // means user can zoom
            loadWithOverviewMode = true
            useWideViewPort = true
        }

        // Set before loadUrl so the first navigation and its callbacks already go through
        // EsignWebClient.
        myWebView.webViewClient = EsignWebClient()

        // Start the signing session without stale cookies, cache or history
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        myWebView.clearCache(true)
        myWebView.clearHistory()

        // This makes the esign doc load.
        //
        esignUrl?.let { myWebView.loadUrl(it) }
    }

    override fun onDestroy() {
        // Only a dialog that is still showing is dismissed, so nothing stays attached to the
        // destroyed window.
        progressDialog.let {
            if (it != null && it.isShowing) {
                it.dismiss()
            }
        }

        super.onDestroy()
    }

    /**
     * Inner so it can read and replace the activity's progressDialog, call setResult and finish,
     * and reach snServiceProvider.
     */
    inner class EsignWebClient : WebViewClient() {

        // Returns true when the url is handled here: the e-sign callback is reported to the server and the screen closes
        private fun handleCallbackUrl(url: String): Boolean {
            // Once the activity is destroyed, every navigation is reported as handled, so the
            // WebView loads nothing more.
            if (isDestroyed) {
                return true
            }

            // A substring match: for example, ".../esign_callback?status=done" is handled here,
            // while any other url returns false and the WebView loads it itself.
            return if (url.contains("esign_callback")) {
                progressDialog = LoadingDialog.factory.showLoading(this@EsignActivity)

                // The request runs inside a Completable and its body is discarded; registering the
                // subscription with addViewModelDisposable ties it to the activity's disposables.
                addViewModelDisposable(
                    RxSchedulers.completableFromAction {
                        snServiceProvider
                            .service
                            .fetchUrl(
                                url
                            )
                            .execute()
                            .body()
                    }
                        .subscribe({

                            setResult(Activity.RESULT_OK)

                            finish()
                        }, {
                            // On failure the screen stays open with the dialog dismissed, so the
                            // user can keep using the page.
                            LoadingDialog.factory.dismissLoading(progressDialog)
                            UiUtils.toastLongText(
                                this@EsignActivity,
                                getString(R.string.oh_no, it.message)
                            )
                        })
                )

                true
            } else {
                false
            }
        }

        /**
         * Runs for each finished page, so the loading dialog closes as soon as the first load
         * completes.
         */
        override fun onPageFinished(view: WebView, url: String) {
            LoadingDialog.factory.dismissLoading(progressDialog)
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            LoadingDialog.factory.dismissLoading(progressDialog)

            Toast
                .makeText(
                    this@EsignActivity,
                    getString(R.string.oh_no, error.description),
                    Toast.LENGTH_SHORT
                )
                .show()
        }

        /**
         * The older overload reports errors in the same way as the one above: close the dialog and
         * show a short toast with the description.
         */
        @Suppress("OverridingDeprecatedMember")
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            LoadingDialog.factory.dismissLoading(progressDialog)

            Toast
                .makeText(
                    this@EsignActivity,
                    getString(R.string.oh_no, description),
                    Toast.LENGTH_SHORT
                )
                .show()
        }

        /**
         * Both shouldOverrideUrlLoading overloads pass the url to handleCallbackUrl, so callback
         * detection is the same whichever overload the WebView calls.
         */
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return handleCallbackUrl(request.url.toString())
        }

        @Suppress("OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleCallbackUrl(url)
        }
    }
}
