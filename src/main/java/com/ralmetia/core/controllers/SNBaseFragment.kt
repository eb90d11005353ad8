/*
 * Supplies a base fragment that injects in onCreate, binds a Custom Tabs service lazily and keeps
 * its own subscriptions alongside the view model's. unbindCustomTabs runs in both onDestroyView
 * and onDestroy. It disposes the fragment's subscriptions, resets sessionSingle so the next
 * bindCustomTabs binds again, and unbinds the last connection. Helpers that need a context do
 * nothing when there is none.
 */
package com.ralmetia.core.controllers

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.ralmetia.GlobalApplication
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.bindCustomTabService
import com.ralmetia.util.handleLoadError
import com.ralmetia.util.postToHandler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class SNBaseFragment : Fragment() {
    private var sessionSingle: Single<Pair<Boolean, CustomTabsServiceConnection?>>? = null
    private var customTabsSession: CustomTabsServiceConnection? = null
    private var viewCache: HashMap<Int, View?>? = null

    lateinit var logUtils: AnalyticsTracker

    private val viewModel: SNBaseViewModel by viewModels()
    /**
     * Replaced after dispose, since RxJava's disposed CompositeDisposable would immediately
     * dispose anything added later.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    protected abstract fun inject(appComponent: ScreenInjector)

    protected fun addDisposable(disposableToAdd: Disposable?) {
        if (disposableToAdd == null) return
        disposables.add(disposableToAdd)
    }

    protected fun addViewModelDisposable(disposableToAdd: Disposable) {
        viewModel.addDisposable(disposableToAdd)
    }

    private fun unbindCustomTabs() {
        // An empty container is left as is.
        if (disposables.size() > 0) {
            disposables.dispose()
            disposables = CompositeDisposable()
        }
        // customTabsSession keeps its value, so onDestroy after onDestroyView tries the same
        // connection again; any exception is only printed.
        sessionSingle = null
        //Unbind if we have a connection; a failing unbind is only printed
        val connection = customTabsSession
        if (connection != null) try {
            context?.unbindService(connection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces any existing arguments and returns this for chaining; for example,
     * withArguments("id" to 5) gives a bundle with id 5.
     */
    fun withArguments(vararg pairs: Pair<String, Any?>): SNBaseFragment {
        return this.apply { arguments = bundleOf(*pairs) }
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject(GlobalApplication.appComponent)
    }

    override
    fun onDestroy() {
        super.onDestroy()
        unbindCustomTabs()
    }

    override
    fun onDestroyView() {
        super.onDestroyView()
        unbindCustomTabs()
        clearViewCache()
    }

    /**
     * Returns null and never runs the code when there is no context.
     */
    fun postToHandler(delayMs: Long = 0, codeToRun: () -> Unit): Unit? {
        return context?.let {
            it.postToHandler(delayMs, codeToRun)
        }
    }

    fun hideKeyboard() {
        // Returns early when there is no activity or its service is not an InputMethodManager.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        //Find the currently focused view, so we can grab the correct window token from
        //it.
        val view = activity?.currentFocus ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    open fun reportGenericError() {
        reportError(null)
    }

    open fun reportError(t: Throwable?) {
        // Without a context the error is not reported.
        context?.let{
            it.handleLoadError(logUtils, t)
        }
    }

    open fun handleLoadError(t: Throwable?) = reportError(t)

    /**
     * With no context sessionSingle stays null, so this returns false and the next call tries
     * again. The subscription joins disposables, so unbindCustomTabs disposes it.
     */
    protected fun bindCustomTabs(): Single<Boolean> {
        if (sessionSingle == null) {
            sessionSingle = context
                ?.let { it.bindCustomTabService() }
                ?.doOnSuccess { pair -> customTabsSession = pair.second }
                ?.cache()
            addDisposable(sessionSingle?.subscribe())
        }
        return sessionSingle?.map { pair -> pair.first }
                ?: Single.just(false)
    }
}
