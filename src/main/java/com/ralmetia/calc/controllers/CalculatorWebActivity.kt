/*
 * Embeds a web view owned by the application object in this screen and links its state to the
 * native toolbar, drawer, progress bar, swipe refresh and back navigation. onCreate detaches the
 * web view from any earlier parent, adds it to the container and observes its progress LiveData.
 * onDestroy clears the view's activity reference and scroll listener and removes it, so a later
 * screen can attach the same view. The profile loaded by loadProfile is reused when
 * applyToolbarMode gets "showMenu". openUrl relies on customTabService, which is created in
 * onCreate.
 */
package com.ralmetia.calc.controllers

import com.ralmetia.util.hideSideNav
import com.ralmetia.util.openLink
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.EnvironmentManager
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.views.SNBottomNav
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.UiUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.initSideNav
import io.reactivex.Single
import javax.inject.Inject

class CalculatorWebActivity : SNBaseActivity() {

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var profileProvider: ProfileLoader

    @Inject
    lateinit var environmentManager: EnvironmentManager

    @Inject
    lateinit var dataUtils: SettingsStore

    @Inject
    lateinit var app: GlobalApplication

    /**
     * Created once in onCreate and subscribed again on each openUrl call, so openUrl must not run
     * before onCreate.
     */
    private lateinit var customTabService: Single<Boolean>
    /**
     * Set only when loadProfile succeeds, so applyToolbarMode("showMenu") before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var profile: LoProfile
    /**
     * Starts true and is never reassigned in this class, so onCreate always takes the loadProfile
     * branch.
     */
    private var profileEnabled = true

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectCalculatorWebActivity(this)
    }

    /**
     * Back presses go through navigateBack so web history is popped before the activity closes.
     */
    override fun onBackPressed() {
        navigateBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        setContentView(R.layout.embedded_web_calculator_activity)
        app.calculatorWebView().also { webView ->
            webView.activity = this

            // Detach from any previous parent before adding to this activity.
            if (webView.parent != null) {
                (webView.parent as ViewGroup).removeAllViews()
            }

            // The view may outlive this activity, so it is re-added to each new screen's container
            // rather than inflated from the layout.
            findViewById<FrameLayout>(ViewIds.webViewContainer).addView(
                webView
            )
        }

        // Hides the loading card and shows the web view, which starts out visible.
        showLoading(false)
        customTabService = getCustomTabsReady()
        val toolbarTitle = findViewById<TextView>(ViewIds.screenTitle)
        toolbarTitle.text = getString(R.string.loan_calculators)

        ViewUtils.hide(findViewById<ImageButton>(ViewIds.toolbarActionButton))

        app.calculatorWebView().inProgress.observe(this, Observer {
            // A null value counts as not in progress and hides the progress row.
            findViewById<LinearLayout>(ViewIds.loan_app_progress_view).visibility = if (it == true) View.VISIBLE else View.GONE
        })

        app.calculatorWebView().progressLive.observe(this, Observer {
            val progressView = findViewById<SNProgressBar>(ViewIds.loan_app_progress_bar)
            // A null progress value resets the bar to 0.
            progressView.progress = it ?: 0
        })

        if (profileEnabled) {
            loadProfile()
        } else {
            hideSideNav { navigateBack() }
        }

        findViewById<ImageButton>(ViewIds.chartButton).setOnClickListener {
            app.calculatorWebView().run {
                // Posting queues the JavaScript call on the view's message queue, and the route
                // name goes to the page's window.pushRoute function.
                post {
                    loadUrl("javascript:window.pushRoute('CalculatorAmortizationChart')")
                }
            }
        }

        //make sure swipe refresh isn't enabled unless we're at the top of the scroll view
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            app.calculatorWebView().setOnScrollChangeListener { _, _, scrollY, _, _ ->
                findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isEnabled = scrollY == 0
            }
        } else {
            // Below API 23 (M) the scroll listener is not set, so pull-to-refresh stays disabled
            // for this screen.
            findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isEnabled = false
        }

        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).also {
            RefreshUtils.setup(it)
        }.setOnRefreshListener {
            app.calculatorWebView().run {
                // Refresh reloads the page now shown; when url is null nothing is reloaded.
                url?.let {
                    loadCalculatorUrl(it)
                }
            }
        }

        // Posted so that reapplyNavigation runs after onCreate returns, once the view is attached.
        UiUtils.postToHandler(this) {
            app.calculatorWebView().reapplyNavigation()
        }
    }

    private fun navigateBack() {
        app.calculatorWebView().also {
            // For example, after two in-page navigations, two back presses step through the web
            // history and the third closes the screen.
            if (it.canGoBack()) {
                it.goBack()
            } else {
                // Calls the superclass handler directly, which avoids recursion through this
                // class's override.
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        app.calculatorWebView().also {
            // Clearing the activity reference keeps the application-held view from holding on to a
            // destroyed activity.
            it.activity = null
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                it.setOnScrollChangeListener(null)
            }
            findViewById<FrameLayout>(ViewIds.webViewContainer).removeView(it)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Marks the home tab as active each time the screen returns to the foreground.
        findViewById<SNBottomNav>(ViewIds.bottomNav).setActiveTab(R.id.homeBtn, R.id.homeBtnTxt)
    }

    fun lockDrawer() {
        // Keeps the drawer closed, and the side-nav control then acts as a back button.
        findViewById<SNDrawerLayout>(ViewIds.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        hideSideNav { navigateBack() }
    }

    fun loadProfile() {
        // Unlocks the drawer before the profile arrives, and the side nav is built only once the
        // load succeeds.
        findViewById<SNDrawerLayout>(ViewIds.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        addDisposable(profileProvider.loadCurrentProfile(false).subscribe({
            profile = it
            initSideNav(it)
        }, {
            reportError(it)
        }))
    }

    fun openUrl(urlString: String) {
        val bundle = Uri.parse(urlString).let {
            val host = it?.host
            // The header is attached only when a token exists and the host is exactly
            // lender-portal.example or one of its subdomains. For example,
            // app.lender-portal.example gets the header, but lender-portal.example.org does not.
            if (sessionStorage.hasToken() && host != null &&
                (host.equals("lender-portal.example", ignoreCase = true) ||
                    host.endsWith(".lender-portal.example", ignoreCase = true))) {
                val authHeaders = Bundle()
                authHeaders.putString("Authorization", "Token token=${sessionStorage.getString("token")}")
                authHeaders
            } else {
                null
            }
        }
        addDisposable(
            customTabService.subscribe({
                openLink(urlString, bundle, it)
            }, Throwable::printStackTrace)
        )
    }

    fun openPdf(url: String) {
        val intent = Intent(this, PdfViewerActivity::class.java)
        // The extras tell PdfViewerActivity to load this URL directly and to allow sharing.
        intent.putExtra("URL_EXTRA", url)
        intent.putExtra("URL_DIRECT", true)
        intent.putExtra("ALLOW_SHARE", true)
        startActivity(intent)
    }

    fun showLoading(show: Boolean) {
        findViewById<CardView>(ViewIds.loading_indicator).visibility = if (show) View.VISIBLE else View.GONE
        // The loading card and the web view always have opposite visibility.
        app.calculatorWebView().visibility = if (show) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    fun applyToolbarMode(type: String) {
        // Both buttons are hidden first, so an unknown type leaves them hidden and leaves the
        // drawer as it was.
        ViewUtils.hide(findViewById<ImageButton>(ViewIds.toolbarActionButton))
        ViewUtils.hide(findViewById<ImageButton>(ViewIds.chartButton))

        when (type) {
            "showCancel", "showBack", "showBackToTable" -> {
                lockDrawer()
            }

            "showMenu" -> {
                initSideNav(profile)
            }

            "showBackAndChart" -> {
                lockDrawer()
                ViewUtils.hide(findViewById<ImageButton>(ViewIds.toolbarActionButton))
                ViewUtils.show(findViewById<ImageButton>(ViewIds.chartButton))
            }
        }
    }
}
