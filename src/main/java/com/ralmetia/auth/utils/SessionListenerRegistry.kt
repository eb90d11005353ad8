/*
 * Keeps keyed callbacks that run when the session logs in or out, and fires the ones matching a
 * change. Callers register with registerListener, then the notify methods dispatch. Each dispatch
 * first runs the synchronous listeners for that change on the calling thread, then hands the rest
 * to an RxJava stream on the io scheduler. Registering again under the same key replaces the
 * earlier listener. A manual logout dispatches MANUAL_LOGGED_OUT and then LOGGED_OUT, so
 * LOGGED_OUT listeners also run for it.
 */
package com.ralmetia.auth.utils

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class SessionListenerRegistry {

    private val listeners = mutableMapOf<String, SessionChangeListener>()

    enum class SessionChange {
        LOGGED_IN, LOGGED_OUT, MANUAL_LOGGED_OUT
    }

    fun notifyLoggedIn() {
        dispatchSessionChange(SessionChange.LOGGED_IN)
    }

    fun notifyLoggedOut() {
        dispatchSessionChange(SessionChange.LOGGED_OUT)
    }

    fun notifyManualLogout() {
        // MANUAL_LOGGED_OUT listeners run before the LOGGED_OUT ones, so listeners for a plain
        // logout still fire on a manual one.
        dispatchSessionChange(SessionChange.MANUAL_LOGGED_OUT)
        dispatchSessionChange(SessionChange.LOGGED_OUT)
    }

    fun registerListener(key: String, synchronous: Boolean, sessionChange: SessionChange, op: () -> Unit) {
        listeners[key] = SessionChangeListener(key, synchronous, sessionChange, op)
        timber.log.Timber.d("Registered listener for $key")
    }

    private fun dispatchSessionChange(sessionChange: SessionChange) {
        when (sessionChange) {
            SessionChange.LOGGED_OUT -> timber.log.Timber.d("Starting Logged out")
            SessionChange.LOGGED_IN -> timber.log.Timber.d("Starting Logged in")
            SessionChange.MANUAL_LOGGED_OUT -> timber.log.Timber.d("Starting Manual Logged out")
        }

        // A listener matches only the single change it registered for.
        val filteredListeners = listeners.values.filter { it.sessionChange == sessionChange }

        // Synchronous listeners finish before this method returns; a throwing one is logged by run
        // and does not stop the others.
        filteredListeners.filter { it.synchronous }.forEach { it.run() }
        filteredListeners.filter { !it.synchronous }.apply {
            if (this@apply.isNotEmpty()) {
                // The stream runs each asynchronous listener in turn on an io thread, so the
                // Finished log below can print before they complete.
                Observable.fromIterable(this@apply)
                        .flatMap(ListenerInvoker)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(IgnoreResultConsumer, ErrorPrinter)
            }
        }

        when (sessionChange) {
            SessionChange.LOGGED_OUT -> timber.log.Timber.d("Finished Logged out")
            SessionChange.LOGGED_IN -> timber.log.Timber.d("Finished Logged in")
            SessionChange.MANUAL_LOGGED_OUT -> timber.log.Timber.d("Finished Manual Logged out")
        }
    }

    /**
     * Observable.just evaluates listener.run() inside apply, so the listener runs when flatMap
     * maps it.
     */
    private object ListenerInvoker : Function<SessionChangeListener, ObservableSource<Boolean>> {
        override fun apply(listener: SessionChangeListener): ObservableSource<Boolean> =
                Observable.just(listener.run())
    }

    /**
     * Discards the success flag, since run has already logged any failure.
     */
    private object IgnoreResultConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean) {
        }
    }

    /**
     * Reached only for errors outside run, because run catches every Throwable from op.
     */
    private object ErrorPrinter : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    private data class SessionChangeListener(
            val key: String,
            val synchronous: Boolean,
            val sessionChange: SessionChange,
            val op: () -> Unit
    ) {
        /**
         * Returns whether operation was successful
         */
        fun run(): Boolean {
            // Catching Throwable keeps one failing listener from aborting the rest of the
            // dispatch.
            return try {
                timber.log.Timber.d("Starting Process for $key")
                op()
                timber.log.Timber.d("Finished Process for $key")
                true
            } catch (e: Throwable) {
                timber.log.Timber.e(e)
                false
            }
        }
    }
}
