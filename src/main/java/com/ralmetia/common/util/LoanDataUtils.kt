package com.ralmetia.common.util

import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.DateUtils
import com.ralmetia.util.formatCurrency
import com.ralmetia.util.nullIfBlank
import com.ralmetia.util.parseDate
import com.ralmetia.util.safeSetValue
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import java.util.Date

/** Reads a JSON object response body with [parser]. */
fun <T> responseConverter(parser: (JSONObject) -> T): Converter<ResponseBody, T> =
    Converter { body -> parser(JSONObject(body.string())) }

/** Sends the map built by [toMap] as a JSON request body. */
fun <T> requestConverter(toMap: (T) -> Map<String, *>): Converter<T, RequestBody> =
    Converter { value -> JSONObject(toMap(value)).toString().toRequestBody(RetrofitConverters.JSON_MEDIA_TYPE) }

/** The string at [key]; "" when the key is missing or null. */
fun JSONObject.getStringValue(key: String): String = if (isNull(key)) "" else optString(key)

fun JSONObject.getStringOrDefault(key: String, default: String): String = if (isNull(key)) default else optString(key, default)

fun JSONObject.getInt(key: String, default: Int): Int = optInt(key, default)

fun JSONObject.getBoolean(key: String, default: Boolean): Boolean = optBoolean(key, default)

/** The date at [key] in any of the server's date formats; null when missing or unreadable. */
fun JSONObject.getDate(key: String): Date? = parseDate(getStringValue(key))

/** The display date, e.g. "Mar 4, 2021". */
fun formatDate(date: Date): String = DateUtils.formatDate(date)

/** The serialized form that parseDate reads back, or "" for no date. */
@JvmName("formatDateOrEmpty")
fun Date?.formatDate(): String = if (this == null) "" else DateUtils.toSerializedString(this)

fun formatDateTime(date: Date): String = DateUtils.formatDateTime(date)

/** A money amount as reported; a missing amount counts as 0. */
fun parseAmount(amount: Double?): Double = amount ?: 0.0

fun Double.toCurrencyString(): String = formatCurrency()

/** Trimmed text; "" for null. */
fun String?.sanitized(): String = this?.trim() ?: ""

/** Null for null or blank text, else the text. */
fun String?.maybeEmpty(): String? = nullIfBlank(this)

fun Boolean?.isTrue(): Boolean = this == true

fun Int?.orZero(): Int = this ?: 0

fun <T> postListValue(liveData: MutableLiveData<List<T>>, items: List<T>?) = liveData.postValue(items ?: emptyList())

fun <T> updateLiveData(liveData: MutableLiveData<T>, value: T) = liveData.safeSetValue(value)

/** Stops a page that failed to connect and blanks the view, so no browser error page shows. */
fun handleConnectionError(webView: WebView) {
    webView.stopLoading()
    webView.loadUrl("about:blank")
}
