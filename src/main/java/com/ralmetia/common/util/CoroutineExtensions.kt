package com.ralmetia.common.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * Launches block on context; a failure goes to onError instead of the scope, while cancellation
 * still cancels.
 */
fun CoroutineScope.launchCatching(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit = {}): Job =
    launch(context) {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            onError(e)
        }
    }

/** launchCatching in the view model's scope, so the work stops when the view model is cleared. */
fun ViewModel.tryLaunch(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit = {}): Job =
    viewModelScope.launchCatching(context, block, onError)

/** The deferred result of action, or of fallback when action fails. */
fun <T> CoroutineScope.asyncWithFallback(context: CoroutineContext, action: suspend CoroutineScope.() -> T, fallback: (Throwable) -> T): Deferred<T> =
    async(context) {
        try {
            action()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            fallback(e)
        }
    }

/** asyncWithFallback in the view model's scope. */
fun <T> ViewModel.asyncWithFallback(context: CoroutineContext, action: suspend CoroutineScope.() -> T, fallback: (Throwable) -> T): Deferred<T> =
    viewModelScope.asyncWithFallback(context, action, fallback)
