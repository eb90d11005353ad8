/*
 * Shows a letter inside a web view that the application object owns and keeps between screens.
 * onCreate moves that shared web view into this screen's frame, points it back at this activity
 * and loads the letter named by the "route" extra. onDestroy takes the web view out again. Back
 * presses from the toolbar and from the system both run the page's window.navigateBack script
 * instead of closing the screen.
 */
package com.ralmetia.loans.client.activities

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.AppResources.R
import javax.inject.Inject

class DynamicLetterWebViewActivity: SNBaseActivity() {

    @Inject
    lateinit var app: GlobalApplication

    @Inject
    lateinit var session: SessionStorage

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectDynamicLetterWebViewActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.dynamic_letter_web_activity)

        val router = createRouter()
        router.setTitle(R.string.loan_dynamic_letter_dashboard_title)
        // Toolbar back calls into the page rather than finishing, the same as onBackPressed.
        router.setBackClickListener { app.dynamicLetterWebView.loadUrl("javascript: window.navigateBack()") }
        router.applyToolbar()

        // White status and navigation bars with dark icons
        if (Build.VERSION.SDK_INT >= 30) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.sn_color_white))
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.sn_color_white))
            val controller = window.insetsController
            if (controller != null) {
                val lightBars = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                controller.setSystemBarsAppearance(lightBars, lightBars)
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.sn_color_white))
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.sn_color_white))
            val decorView = window.getDecorView()
            // Before API 30 the same light-bar look is set through the older system UI visibility
            // flags.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        }

        val frame = findViewById<FrameLayout>(ViewIds.dynamic_letter_container)
        if (app.hasDynamicLetterWebView()) {
            val webView = app.dynamicLetterWebView
            webView.activity = this
            // A View can have only one parent, so all children of its previous container are
            // removed before it is added here.
            if (webView.parent != null) {
                val parent = webView.parent as ViewGroup
                parent.removeAllViews()
            }
            frame.addView(webView)
        } else {
            // Without a shared web view there is nothing to show, so the screen closes.
            finish()
        }

        // A missing "route" extra loads an empty letter id.
        val letterId = intent.getStringExtra("route") ?: ""
        app.dynamicLetterWebView.loadLetter(letterId)
    }

    /**
     * System back falls through to normal handling only when the shared web view no longer exists.
     */
    override fun onBackPressed() {
        if (app.hasDynamicLetterWebView()) {
            navigateWebBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun navigateWebBack() {
        app.dynamicLetterWebView.loadUrl("javascript: window.navigateBack()")
    }

    override fun onDestroy() {
        if (app.hasDynamicLetterWebView()) {
            val webView = app.dynamicLetterWebView
            findViewById<FrameLayout>(ViewIds.dynamic_letter_container).removeView(webView)
            // Cleared only if it still points here, since a newer instance of this screen may
            // already have claimed the web view in its onCreate.
            if (webView.activity === this) webView.activity = null
        }
        super.onDestroy()
    }
}
