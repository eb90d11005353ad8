package com.ralmetia.core.controllers

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ralmetia.common.util.launchCatching
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralmetia.util.ErrorReporter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Base of the app's view models: subscriptions added with addDisposable and receivers added with
 * registerBusReceiver end when the view model is cleared, and failures are reported.
 */
open class SNBaseViewModel(app: Application) : AndroidViewModel(app) {

    protected val disposables = CompositeDisposable()

    private val receivers = mutableListOf<BroadcastReceiver>()

    fun addDisposable(disposable: Disposable?) {
        disposable?.let { disposables.add(it) }
    }

    /** Receiver form of [addDisposable]: disposed with this view model. */
    protected fun Disposable.addTo() = addDisposable(this)

    /** The application this view model was created with. */
    val app: Application
        get() = getApplication()

    fun getString(@StringRes resId: Int): String = getApplication<Application>().getString(resId)

    fun reportError(throwable: Throwable) = ErrorReporter.report(throwable)

    /** Reports throwable with message logged alongside it. */
    fun reportError(throwable: Throwable, message: String?) {
        ErrorReporter.breadcrumb(message, "error")
        reportError(throwable)
    }

    open fun handleLoadError(error: Throwable) = reportError(error)

    /** Reports the failure and tells the user with a short "an error occurred" toast. */
    fun reportBugWithToast(error: Throwable) {
        reportError(error)
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            android.widget.Toast.makeText(app, com.ralmetia.loans.client.s__54020.R.string.an_error_occurred, android.widget.Toast.LENGTH_SHORT).show()
        }
    }

    /** Runs block in the view model's scope; a failure is reported instead of crashing. */
    fun tryLaunch(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launchCatching(context, block) { reportError(it) }

    /** Runs receiver on each local broadcast of the action filter. */
    fun registerBusReceiver(filter: String, receiver: () -> Unit) {
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = receiver()
        }
        receivers.add(broadcastReceiver)
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(broadcastReceiver, IntentFilter(filter))
    }

    override fun onCleared() {
        disposables.clear()
        receivers.forEach { LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(it) }
        receivers.clear()
        super.onCleared()
    }
}
