/*
 * General helpers: a device-name read serialized across threads, lazy and truthiness checks, a
 * run-every-op runner, and Rx2 wrappers that turn Apollo queries and mutations into Observables,
 * the ServiceClients overloads delegating to its apolloClient; ObjectUtils forwards a subset.
 */
package com.ralmetia.util

import android.os.Looper
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.jaredrummler.android.device.DeviceName
import com.ralmetia.api.client.ServiceClients
import io.reactivex.Observable
import timber.log.Timber

// One caller at a time: the device-name library copies its database from the assets on first use,
// and a second thread opening it mid-copy finds it corrupt, so it is wiped and has no devices table.
@Synchronized
fun getSafeDeviceName(): String { // Strips non-ASCII characters such as emojis
    var deviceName: String = ""
    try {
        deviceName = DeviceName.getDeviceName().replace("[^\\x00-\\x7F]".toRegex(), "")
    } catch (ex: Throwable) {
        // A failure is only logged, so callers get an empty string rather than an exception.
        Timber.e(ex)
    }
    return deviceName
}

/**
 * LazyThreadSafetyMode.NONE adds no locking, so the value must only be initialized and read from
 * one thread at a time.
 */
fun <T> lazyWrapper(op: () -> T): Lazy<T> =
                lazy(LazyThreadSafetyMode.NONE) { op() }

fun isMainThread(): Boolean = Thread.currentThread() == Looper.getMainLooper().thread

/**
 * Any non-empty String is truthy, even "false" or "0"; numbers compare as doubles, so 0.0 and 0L
 * are falsy.
 */
fun isTruthy(value: Any?): Boolean = when (value) {
    is Boolean -> value == true
    is Number -> value.toDouble() != 0.0
    is String -> value.isNotEmpty()
    null -> false
    else -> true
}

fun isFalsy(value: Any?): Boolean = !isTruthy(value)

fun <T> equalsAny(value: T, vararg types: T): Boolean = types.any { value == it}

/**
 * Each op runs even if an earlier one throws an Exception, whose stack trace is printed; Errors
 * are not caught and stop the loop.
 */
fun runAll(  vararg ops: () -> Unit) { ops.forEach { op -> try {
    op()
} catch (ex: Exception) {
    ex.printStackTrace()
} } }

fun <T : Operation.Data> Mutation<T, T, Operation.Variables>.with(client: ApolloClient): Observable<Response<T>> =
                Rx2Apollo.from(client.mutate(this))

fun <T : Operation.Data> Mutation<T, T, Operation.Variables>.with(provider: ServiceClients): Observable<Response<T>> = with(provider.apolloClient)

fun <T : Operation.Data> Query<T, T, Operation.Variables>.with(client: ApolloClient): Observable<Response<T>> =
                Rx2Apollo.from(client.query(this))

fun <T : Operation.Data> Query<T, T, Operation.Variables>.with(provider: ServiceClients): Observable<Response<T>> =
                with(provider.apolloClient)

/** The helpers above as ObjectUtils.x(...) calls. */
object ObjectUtils {
    fun getSafeDeviceName() = com.ralmetia.util.getSafeDeviceName()
    fun <T> lazyWrapper(op: () -> T) = com.ralmetia.util.lazyWrapper(op)
    fun isTruthy(value: Any?) = com.ralmetia.util.isTruthy(value)
    // Null entries are dropped before delegating.
    fun runAll(vararg ops: (() -> Unit)?) = com.ralmetia.util.runAll(*ops.filterNotNull().toTypedArray())
}
