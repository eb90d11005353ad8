/*
 * Supplies a base activity that injects dependencies, collects Rx subscriptions, binds a Custom
 * Tabs service on demand and routes the back button through the inline chat and form fragments.
 * Either onCreate overload calls initializeActivity, which may call the subclass's inject and then
 * activityPermissions.checkAccess. Subscriptions passed to addDisposable live until onDestroy.
 * onDestroy also unbinds any Custom Tabs connection captured by getCustomTabsReady. Every
 * setContentView goes through setContentLayout, so each layout gets the side nav either set up or
 * hidden.
 */
package com.ralmetia.core.controllers

import com.ralmetia.util.currentFragment
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.ActivityGuard
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.chat.controllers.InlineChatController
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.nav.ToolbarConfigurator
import com.ralmetia.util.bindCustomTabService
import com.ralmetia.util.handleLoadError
import com.ralmetia.util.hideSideNav
import com.ralmetia.util.initSideNav
import com.ralmetia.util.openLink
import com.ralmetia.util.UiUtils.toastShortText
import com.ralmetia.contacts.ContactLink
import com.ralmetia.forms.controllers.FormFragment
import com.ralmetia.loans.client.app.R
import logging.debug.DebugLog
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class SNBaseActivity : AppCompatActivity() {
    /**
     * Created lazily by addDisposable and set back to null in onDestroy, so an add after that
     * starts a new container.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Holds the cached binding from getCustomTabsReady; it is never reset, so later calls reuse
     * the first result.
     */
    private var sessionSingle: Single<Pair<Boolean, CustomTabsServiceConnection?>>? = null
    /**
     * Captured when binding succeeds; onDestroy unbinds it.
     */
    private var customTabsSession: CustomTabsServiceConnection? = null

    /**
     * These lateinit fields are not assigned in this class; reading one before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logUtils: AnalyticsTracker
    lateinit var userPermissions: UserPermissions
    lateinit var activityPermissions: ActivityGuard

    private val viewModel: SNBaseViewModel by viewModels()
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Built on first access with the value shouldShowChat() has at that moment; onResume touches
     * it, so it exists by the first resume at the latest.
     */
    protected val chatHelper: InlineChatController by lazy {
        InlineChatController(this, shouldShowChat())
    }
    private var chatEnabled: Boolean = true

    /**
     * A null argument is ignored; the lock is the activity instance.
     */
    @Synchronized
    fun addDisposable(disposableToAdd: Disposable?) {
        if (disposableToAdd == null) return
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposableToAdd)
    }

    @Synchronized
    protected fun addViewModelDisposable(disposableToAdd: Disposable?): Unit? {
        return disposableToAdd?.let { viewModel.addDisposable(it) }
    }

    open fun shouldShowChat() = chatEnabled

    protected fun reportGenericError() {
        reportError(null)
    }

    /**
     * reportGenericError and handleLoadError both end here, so an override changes all three
     * paths.
     */
    protected open fun reportError(t: Throwable?) {
        handleLoadError(logUtils, t)
    }

    /**
     * The default argument lets callers write handleLoadError() for a generic error.
     */
    open fun handleLoadError(t: Throwable? = null) = reportError(t)

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from
        //it.
        val view = currentFocus ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hasChatPermission(): Boolean {
        // Both must hold: the user is an app user and has the "chatEnabled" permission.
        return userPermissions.isAppUser() && userPermissions.checkPermission("chatEnabled")
    }

    @SuppressLint("RestrictedApi")
    override
    /**
     * A missing handler shows a short toast and logs the exception instead of letting
     * ActivityNotFoundException escape.
     */
    fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        try {
            super.startActivityForResult(intent, requestCode, options)
        } catch (e: ActivityNotFoundException) {
            val noAppText = getString(R.string.no_app_found)
            toastShortText(this, noAppText)
            DebugLog.error(e)
        }
    }

    /**
     * checkAccess runs after inject so that it uses the injected guard; with doInjection false
     * neither runs and the lateinit fields stay unset.
     */
    private fun initializeActivity(doInjection: Boolean) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (doInjection) {
            inject(GlobalApplication.appComponent)
            activityPermissions.checkAccess(this)
        }
    }

    /**
     * Calls AppCompatActivity.onCreate directly rather than the override below, so initialization
     * runs once and injection can be skipped.
     */
    protected fun onCreate(savedInstanceState: Bundle?, doInjection: Boolean) {
        super.onCreate(savedInstanceState)
        initializeActivity(doInjection)
    }

    /**
     * The logged event depends on isSocial: social links log "LO_social_link" and all others log
     * "LO_web_link", before the link is opened.
     */
    protected fun openLink(link: ContactLink, withChromeTab: Boolean) {
        if (link.isSocial) {
            logUtils.logEvent("LO_social_link")
        } else {
            logUtils.logEvent("LO_web_link")
        }

        (this as Context).openLink(link, withChromeTab)
    }

    fun subscribeToEvent(filter: String, receiver: () -> Unit) {
        viewModel.registerBusReceiver(filter, receiver)
    }

    /**
     * Returns a new configurator on each call.
     */
    fun createRouter(): ToolbarConfigurator {
        return ToolbarConfigurator(this, userPermissions)
    }

    fun sendLocalBroadcast(filter: String) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(filter))
    }

    protected abstract fun inject(appComponent: ScreenInjector)

    /**
     * Sets the layout through the super class, since [setContentView] on this class is overridden
     * to call into here. Hides the side nav or sets it up, depending on [hideSideNav].
     */
    fun setContentLayout(res: Int, hideSideNav: Boolean) {
        super.setContentView(res)
        if (hideSideNav) {
            this.hideSideNav()
        } else {
            initSideNav()
        }
    }

    protected fun setSearchVisible(ready: Boolean) {
        (findViewById<View>(R.id.toolbar_search) as ImageButton).visibility = if (ready)
            View.VISIBLE else View.GONE
        chatHelper.refresh()

    }

    /**
     * A null listener hides the options button; a non-null one shows it and attaches the listener.
     */
    protected fun setOptionsClickListener(menuListener: View.OnClickListener?) {
        val options = findViewById<View>(R.id.options_btn)
        if (menuListener != null) {
            options.visibility = View.VISIBLE
            options.setOnClickListener(menuListener)
        } else {
            options.visibility = View.GONE
        }
    }

    fun toggleKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles the soft keyboard: shows it if hidden, hides it if shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * A lookup result is stored per id, but a stored null counts as a miss, so an id absent from
     * the layout is searched again on each call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Builds the binding once, caches it and subscribes straight away so binding starts now.
     * onDestroy can dispose that subscription. Each caller gets the Boolean half of the same
     * cached pair.
     */
    protected fun getCustomTabsReady(): Single<Boolean> {
        if (sessionSingle == null) {
            sessionSingle = this.bindCustomTabService()
                .doOnSuccess { pair -> customTabsSession = pair.second }
                .cache()
            addDisposable(sessionSingle?.subscribe())
        }
        return sessionSingle?.map { pair -> pair.first }
                ?: Single.just(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initializeActivity(true)
    }

    override
    /**
     * The stored connection is unbound before the subscriptions are cleared.
     */
    fun onDestroy() {
        super.onDestroy()
        customTabsSession?.let { unbindService(it) }
        disposables?.clear()
        disposables = null
    }

    override fun onResume() {
        super.onResume()
        chatHelper.refresh()
    }

    /**
     * Routed through setContentLayout with hideSideNav false, so plain setContentView always sets
     * up the side nav.
     */
    override fun setContentView(res: Int) {
        setContentLayout(res, false)
    }

    /**
     * Order matters: an open chat is dismissed first; if none was shown, a current FormFragment
     * steps back one page; only otherwise does the default back action run.
     */
    override fun onBackPressed() {
        if (!chatHelper.dismissIfShown()) {
            val currentFragment = supportFragmentManager.currentFragment()
            if (currentFragment is FormFragment) currentFragment.goToPreviousPage()
            else super.onBackPressed()
        }
    }
}
