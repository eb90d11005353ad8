package com.ralmetia.common.util

import android.text.Spanned
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.util.DateUtils
import com.ralmetia.util.digitsOnly
import com.ralmetia.util.equalsAny
import com.ralmetia.util.getDateTypeName
import com.ralmetia.util.isTruthy
import com.ralmetia.util.isValidWebUrl
import com.ralmetia.util.safeSetValue
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.CompletableSubject
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import java.util.Date

/* Dates: display forms of the dates DateUtils and parseDate handle. */
fun Date.toDisplayString(): String = DateUtils.formatDate(this)
fun String?.formatForDisplay(): String = getDateTypeName(this)
fun Date?.toChatTimestamp(): Long = this?.time ?: System.currentTimeMillis()
/** "5 minutes ago, 3:05 PM"-style text, relative to now. */
fun Long.formatted(view: View): CharSequence = android.text.format.DateUtils.getRelativeDateTimeString(
    view.context, this, android.text.format.DateUtils.MINUTE_IN_MILLIS, android.text.format.DateUtils.WEEK_IN_MILLIS, 0)

/* Values. */
fun Any?.truthy(): Boolean = isTruthy(this)
fun <T> T.isOneOf(vararg values: T): Boolean = equalsAny(this, *values)
fun String?.validWebUrl(): Boolean = isValidWebUrl(this)
fun String?.normalizePhoneNumber(): String = digitsOnly(this)
fun String?.fromHtml(): Spanned = HtmlCompat.fromHtml(this ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
fun Any?.toJsonString(): String = when (this) {
    null -> "null"
    is Map<*, *> -> JSONObject(this).toString()
    else -> JSONObject.wrap(this)?.toString() ?: toString()
}

/* Lists. */
fun RecyclerView.Adapter<*>?.isNullOrEmpty(): Boolean = this == null || itemCount == 0
fun <T> ListAdapter<T, *>.items(): List<T> = currentList

/* LiveData. A one-shot event: its observers are told the value once; clearing it tells them nothing
 * (a null set here reached handlers that take the value as non-null, as UnifiedShareFlowActivity's do). */
fun <T> MutableLiveData<T>.setEvent(value: T) = safeSetValue(value)
fun <T> MutableLiveData<T>.clearEvent() {}
fun <T> LiveData<T>.observeChanges(owner: LifecycleOwner, onChange: (T) -> Unit) = observe(owner) { onChange(it) }

/* Rx. */
fun Completable.scheduleCompletableIo(): Completable = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
/** Ends the stream when owner is destroyed. */
fun <T> Observable<T>.bindLifecycle(owner: LifecycleOwner): Observable<T> {
    val destroyed = CompletableSubject.create()
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) destroyed.onComplete() })
    return takeUntil(destroyed.toObservable<T>())
}

/** The LiveData's values as an Observable, observed for as long as owner's lifecycle allows; null values are skipped. */
fun <T> LiveData<T>.bindLifecycle(owner: LifecycleOwner): Observable<T> = Observable.create { emitter ->
    val observer = androidx.lifecycle.Observer<T> { if (it != null) emitter.onNext(it) }
    observe(owner, observer)
    emitter.setCancellable { removeObserver(observer) }
}

/* Retrofit converters for JSON bodies. */
fun <T> ((JSONObject) -> T).toConverter(): Converter<ResponseBody, T> = responseConverter(this)
