/*
 * Shows a link passed in the intent inside a WebView below the bottom navigation. A loading dialog
 * is created in onCreate and dismissed by the WebViewClient once a page finishes. Non-network URLs
 * are handed to other apps. Optional request headers come in a Browser.EXTRA_HEADERS bundle. The
 * activity reports RESULT_OK both on creation and on stop, so the caller gets that result however
 * the screen is left.
 */
package com.ralmetia.contacts.controllers

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.ralmetia.ViewIds
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.initBottomNav
import java.util.HashMap

class SocialLinkActivity : SNBaseActivity() {

    /**
     * Read from the WebViewClient to dismiss the loading dialog; only this class can replace it.
     */
    var dialog: AlertDialog? = null
        private set

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectSocialLinkActivity(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setResult(Activity.RESULT_OK)

        setContentView(R.layout.links_view)

        this.initBottomNav(R.id.infoBtn, R.id.infoBtnTxt)

        dialog = LoadingDialog.create(this)
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Without extras there is no link, so the WebView is left unconfigured and empty.
        if (intent.extras == null) return

        val webView = findViewById<WebView>(ViewIds.webview)
        webView.settings.setGeolocationEnabled(true)
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.settings.allowContentAccess = true
        webView.settings.domStorageEnabled = true
        webView.settings.builtInZoomControls = false

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                val dialog = this@SocialLinkActivity.dialog
                // The dialog is only dismissed while showing; any exception from dismiss is
                // swallowed so page loading is not interrupted.
                if (dialog != null && dialog.isShowing) {
                    try {
                        dialog.dismiss()
                    } catch (ignored: Exception) {
                    }

                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                Toast.makeText(
                    this@SocialLinkActivity,
                    getString(R.string.oh_no, description),
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun shouldOverrideUrlLoading(view: WebView,
                                                  url: String): Boolean {
                // http and https links stay in the WebView. Other schemes open through
                // ACTION_VIEW, and if no app handles them, nothing happens. Returning true stops
                // the WebView from loading them itself.
                if (URLUtil.isNetworkUrl(url)) return false

                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (ignored: ActivityNotFoundException) {
                }
                return true
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                setProgress(progress * 1000)
            }
        }

        val settings = webView.settings
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true

        val headers = intent.hasExtra(Browser.EXTRA_HEADERS)
        val bundle = if (headers) intent.getBundleExtra(Browser.EXTRA_HEADERS) else null
        val headerMap: MutableMap<String, String>?

        headerMap = if (headers && bundle != null && !bundle.isEmpty) {
            val map = HashMap<String, String>(bundle.size())
            for (key in bundle.keySet()) {
                map.put(key, bundle.getString(key)!!)
            }
            map
        } else {
            null
        }

        val url = intent.extras?.getString("link")

        // The page loads whenever there is a link, with the header map when one came with it.
        if (url != null) findViewById<WebView>(ViewIds.webview).loadUrl(
            url,
            headerMap ?: mutableMapOf()
        )
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    override fun onStop() {
        super.onStop()
        setResult(Activity.RESULT_OK)
    }
}
