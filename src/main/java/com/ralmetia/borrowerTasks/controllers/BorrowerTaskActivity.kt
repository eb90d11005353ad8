/*
 * Hosts the task web view kept by the application object inside this screen, paints both system
 * bars white with dark icons, and asks the page to go to the route given in the "route" intent
 * extra. Back presses, from the system button or the toolbar router, run the page's
 * window.navigateBack() while the application holds a task web view, and use normal activity back
 * handling otherwise. The web view keeps a reference to this activity, so page callbacks can open
 * links through openInCustomTab. That method waits on the Single prepared in onCreate, then opens
 * the link with an Authorization header only for ralmetia.com hosts when a token is stored.
 */
package com.ralmetia.borrowerTasks.controllers

import com.ralmetia.util.openLink
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.app.R
import io.reactivex.Single
import javax.inject.Inject

// Holds Onto the Singleton BorrowerTaskWebView
class BorrowerTaskActivity : SNBaseActivity() {

    /**
     * Application-level holder of the shared task web view; every check for the view and every
     * lookup of it goes through this object.
     */
    @Inject
    lateinit var app: GlobalApplication

    /**
     * Source of the session token that openInCustomTab sends as the Authorization header.
     */
    @Inject
    lateinit var sessionStorage: SessionStorage

    /**
     * Assigned in onCreate; openInCustomTab subscribes to it, so calling that method before
     * onCreate runs would throw on the lateinit access.
     */
    private lateinit var customTabService: Single<Boolean>

    /**
     * While a task web view exists, the system back button goes to the page, so the activity stays
     * open and the page decides where to go.
     */
    override fun onBackPressed() {
        if (app.hasTaskWebView()) {
            navigateWebBack()
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        setContentView(R.layout.borrower_task_web_activity)
        val router = createRouter()
        // Toolbar back does the same as system back; with no web view it calls onBackPressed,
        // which then takes the super path.
        router.setBackClickListener {
            if (app.hasTaskWebView()) {
                navigateWebBack()
            } else onBackPressed()
        }
        router.applyToolbar()

        // Android 11 and newer set light bar icons through WindowInsetsController, Android 8.0 to
        // 10 use the systemUiVisibility flags, and older versions keep their default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)

            // dark icons on the white system bars
            val lightBars = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            // The same value is used for the appearance and the mask, so only these two flags
            // change; the safe call skips this when no controller exists.
            window.insetsController?.setSystemBarsAppearance(lightBars, lightBars)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)

            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }

        if (app.hasTaskWebView()) {
            app.getTaskWebView().also { wv ->
                wv.activity = this
                // detach the shared webview from the screen that held it before
                if (wv.parent != null) {
                    (wv.parent as ViewGroup).removeAllViews()
                }
                // The container is looked up by the webView id from com.ralmetia.R, not from the
                // app module's R.
                findViewById<FrameLayout>(com.ralmetia.R.id.webView).addView(wv)
            }
        } else {
            finish()
        }

        customTabService = getCustomTabsReady()

        // A missing extra becomes an empty string, which yields the script window.navigateTo()
        // with no argument.
        val route = intent.getStringExtra("route") ?: ""
        app.getTaskWebView().loadUrl("javascript: window.navigateTo($route)")
    }

    /**
     * Back history is left to the page's own navigateBack function rather than WebView.goBack.
     */
    private fun navigateWebBack() {
        val wv = app.getTaskWebView()
        wv.loadUrl("javascript: window.navigateBack()")
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectBorrowerTaskActivity(this)
    }

    fun openInCustomTab(urlString: String) {
        val uri = Uri.parse(urlString)
        val host = uri?.host
        // The host must be exactly ralmetia.com or end in ".ralmetia.com".
        // "app.ralmetia.com" matches, while "othersimplenexus.com" does not because the dot is
        // required.
        val isAppDomain = host != null && (host.equals("ralmetia.com", ignoreCase = true) ||
            host.endsWith(".ralmetia.com", ignoreCase = true))
        val headers = if (sessionStorage.hasToken() && isAppDomain) {
            Bundle().apply { putString("Authorization", "Token token=${sessionStorage.getString("token")}") }
        } else null
        // Registered with addDisposable; the boolean the Single emits is passed to openLink, and
        // errors are only printed.
        addDisposable(
            customTabService.subscribe(
                { openLink(urlString, headers, it) },
                Throwable::printStackTrace
            )
        )
    }
}
