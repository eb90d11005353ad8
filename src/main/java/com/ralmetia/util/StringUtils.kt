/*
 * Helpers for parsing dates, formatting money and US phone numbers, converting HTML, validating
 * input and expanding "res:" references into string resources. Many of them map null, blank or the
 * literal text "null" to an empty result rather than throwing. Both formatCurrency forms share one
 * lazily built currency format, stripHtml goes through toHtml, and every date helper starts from
 * parseDate. The StringUtils object and the JvmName functions expose the same logic under other
 * call shapes.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.ralmetia.util

import android.content.Context
import android.net.Uri
import android.os.Build
import android.telephony.PhoneNumberUtils
import android.text.Html
import android.text.Spanned
import android.util.Patterns
import android.view.View
import android.webkit.URLUtil
import com.ralmetia.contacts.ContactType
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import java.net.URLDecoder
import java.text.NumberFormat
import java.util.Date
import java.util.Locale

/**
 * Built on first use and shared by both formatCurrency forms. With the US locale and a cap of 2
 * fraction digits, 3.456 prints as "$3.46".
 */
private val currencyFormat = lazyWrapper {
    val format = NumberFormat.getCurrencyInstance(Locale.US)
    format.maximumFractionDigits = 2

    format
}

/**
 * Tries each format from dateFormats() in order and returns the first that parses, so earlier
 * patterns win. Null, blank or unmatched text gives null.
 */
fun parseDate(dateString: String?): Date? {
    if (dateString == null || dateString.isBlank()) {
        return null
    }
    dateFormats().forEach {
        // The lock stops two threads from parsing with the same format object at once.
        synchronized(it) {
            try {
                // This return leaves parseDate itself, which Kotlin allows because forEach is
                // inline.
                return it.parse(dateString)
            } catch (e: Exception) {//will fail if wrong pattern
            }
        }
    }
    return null
}

fun parseDateOrNow(dateString: String?): Date {
    return parseDate(dateString) ?: Date(System.currentTimeMillis())
}

fun getTypeFromDate(dateString: String?): String {
    return parseDate(dateString).typeFromDate()
}

fun getTypeFromDateOrAppUser(dateString: String?): String {
    return parseDate(dateString).typeFromDateOrAppUser()
}

fun getDateTypeName(dateString: String?): String {
    return parseDate(dateString).dateTypeName()
}

/**
 * Build.VERSION_CODES.N is API 24. The legacy mode flag keeps the behaviour of the one-argument
 * call used below that level.
 */
fun String.toHtml(): Spanned {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    else
        @Suppress("DEPRECATION")

        return Html.fromHtml(this)
}

fun findTypeByLabel(label: String?): ContactType? {
    var key = label
    return ContactType.values().firstOrNull { it.key == key }
}

/**
 * Lowercases everything before raising the first letter, so "mcDONALD" becomes "Mcdonald".
 */
fun String.toProperCase(): String {
    return this.toLowerCase().capitalize()
}

fun toUri(uriString: String?): Uri {
    return Uri.parse(uriString ?: "")
}

/**
 * "first_name" gives "First Name". Only the first letter of each piece changes, so "FOO_bar" gives
 * "FOO Bar".
 */
fun String.titleize(): String {
    return this.split('_').joinToString(" ", transform = String::capitalize)
}

fun String?.findTypeOrFallback(default: ContactType = ContactType.APP_USER): ContactType {
    return findTypeByLabel(this) ?: default
}

/**
 * "(555) 123-4567" gives "5551234567", and null gives an empty string.
 */
fun digitsOnly(text: String?) = text?.replace("\\D".toRegex(), "") ?: ""

fun nullIfBlank(text: String?): String? {
    if (text == null) {
        return null;
    }
    if (text.isBlank()) {
        return null
    }
    return text
}

/**
 * The match ignores case, but the tag repeats the query as passed, so text "Anna" with query "an"
 * gives "<b>an</b>na". A null query bolds the whole text.
 */
fun highlightMatch(text: String?, query: String?): String {
    if (text == null || text.isBlank()){
        return ""
    }
    if (query == null) {
        return text.replace(text, "<b>$text</b>", ignoreCase = false)
    }
    return text.replace(query, "<b>$query</b>", ignoreCase = true)
}

/**
 * Decodes percent escapes and turns "+" into a space. If decoding throws, as on "%zz", the input
 * comes back unchanged, or empty for null.
 */
fun urlDecode(text: String?): String {
    return try {
        URLDecoder.decode(text ?: "", "utf-8")
    }catch(e: Exception) {
        e.printStackTrace()
        text ?: ""
    }
}

/**
 * "Hello" cut at 3 gives "Hel…". When index is past the last character, the text is returned
 * unchanged.
 */
fun String.ellipsizeAt(index: Int): String {
    if (index > this.length - 1) {
        return this
    }
    return this.substring(0, index) + "…"
}

fun firstWord(text: String?): String {
    return text?.split(" ", limit = 2)?.firstOrNull() ?: (text ?: "")
}

/**
 * Keeps only digits and dots, so "$1,234.5" prints as "$1,234.50". Text with neither prints as
 * "$0.00".
 */
fun formatCurrency(amount: String?): String {
    if (amount == null) {
        return ""
    }
    var cleanString: String = amount.replace("[^\\d.]".toRegex(), "")
    if (cleanString == "") {
        cleanString = "0"
    }

    return getCurrencyFormat().format(cleanString.toDouble())
}

/** The amount in the same currency format as [formatCurrency] of a string. */
fun Double.formatCurrency(): String = getCurrencyFormat().format(this)

/**
 * Null or the text "null" becomes empty first. If formatting throws, that unformatted text is
 * returned.
 */
fun formatPhoneNumberLocale(phone: String?): String {
    return try {
        val countryCode = Locale.US.country
        PhoneNumberUtils.formatNumber(phone?.nullToEmpty() ?: "", countryCode)
    } catch (e: Exception) {
        phone?.nullToEmpty() ?: ""
    }
}

/**
 * An 11-digit number starting with 1 becomes "1.555.123.4567". Any other run of 10 or more digits
 * splits 3, 3 and the rest, as "555.123.4567". Shorter runs stay as bare digits.
 */
fun formatPhoneNumberDigits(phone: String?): String {
    var source = digitsOnly(phone)
    if (source.length >= 10) {
        if (source.first() == '1' && source.length == 11) {
            source = "${source.substring(0, 1)}.${source.substring(1, 4)}.${source.substring(4, 7)}.${source.substring(7)}"
        } else {
            source = "${source.substring(0, 3)}.${source.substring(3, 6)}.${source.substring(6)}"
        }
    }

    return source
}

fun String.sanitizeHtml(): String {
    return stripHtml(this)
}

/**
 * The object-replacement characters that images leave in the Spanned become spaces before the text
 * is trimmed.
 */
fun stripHtml(text: String?): String {
    if (text == null || !isMeaningful(text)) {
        return ""
    }
    return text.toHtml().toString().replace('\uFFFC', ' ').trim()
}

/** [resolveResourceString] of this text. */
@JvmName("resolveResourceStringOf")
fun String?.resolveResourceString(context: Context): String = resolveResourceString(this, context)

/**
 * "res:greeting:Ann" resolves to getString(greeting, "Ann"), and "\:" keeps a colon inside a part.
 * Other meaningful text is returned unchanged. Blank text or "null" gives an empty string.
 */
fun resolveResourceString(text: String?, context: Context): String {
    if (text == null || !isMeaningful(text)) {
        return ""
    }
    if (!text.startsWith("res:")) {
        return text
    }
    // split on colons that are not escaped with a backslash
    val source = text.split("(?<!\\\\):".toRegex())
    // Index 0 is the "res" prefix, so the name sits at 1 and format arguments start at 2.
    val resName = source[1]
    val parts = ArrayList<String>()
    if (source.count() > 2) {
        parts.addAll(source.subList(2, source.count()).map {
            it.replace("""\:""", ":")//handle :s in the part as escaped with a \
        })
    }

    // getIdentifier returns 0 when no string resource has this name.
    val resId = context.resources.getIdentifier(resName, "string", "com.ralmetia.loans.client.s__54020")
    val args = parts.toTypedArray()
    return context.getString(resId, *args)
}

fun resolveViewResourceString(text: String?, view: View): String {
    return resolveResourceString(text, view.context)
}

fun String?.nullToEmpty(): String {
    if (this == null) {
        return ""
    }
    if (this.equals("null", true)) {
        return ""
    }
    return this
}

fun getCurrencyFormat() : NumberFormat {
    return currencyFormat.value
}

/**
 * True only when the whole string is a base-10 Int, so "-12" passes while "12.0", "" and
 * out-of-range values fail.
 */
fun String.isInt(): Boolean {
    return try {
        java.lang.Integer.parseInt(this)
        true
    } catch (e: NumberFormatException) {
        false
    }
}

fun getStateName(code: String?): String? {
    val stateMap = mapOf(
        "AL" to "Alabama",
        "AK" to "Alaska",
        "AS" to "American Samoa",
        "AZ" to "Arizona",
        "AR" to "Arkansas",
        "AE" to "Armed Forces (AE)",
        "AA" to "Armed Forces Americas",
        "AP" to "Armed Forces Pacific",
        "CA" to "California",
        "CO" to "Colorado",
        "CT" to "Connecticut",
        "DE" to "Delaware",
        "FL" to "Florida",
        "GA" to "Georgia",
        "GU" to "Guam",
        "HI" to "Hawaii",
        "ID" to "Idaho",
        "IL" to "Illinois",
        "IN" to "Indiana",
        "IA" to "Iowa",
        "KS" to "Kansas",
        "KY" to "Kentucky",
        "LA" to "Louisiana",
        "ME" to "Maine",
        "MD" to "Maryland",
        "MA" to "Massachusetts",
        "MI" to "Michigan",
        "MN" to "Minnesota",
        "MS" to "Mississippi",
        "MO" to "Missouri",
        "MT" to "Montana",
        "NE" to "Nebraska",
        "NV" to "Nevada",
        "NH" to "New Hampshire",
        "NJ" to "New Jersey",
        "NM" to "New Mexico",
        "NY" to "New York",
        "NC" to "North Carolina",
        "ND" to "North Dakota",
        "OH" to "Ohio",
        "OK" to "Oklahoma",
        "OR" to "Oregon",
        "PA" to "Pennsylvania",
        "PR" to "Puerto Rico",
        "RI" to "Rhode Island",
        "SC" to "South Carolina",
        "SD" to "South Dakota",
        "TN" to "Tennessee",
        "TX" to "Texas",
        "UT" to "Utah",
        "VT" to "Vermont",
        "VI" to "Virgin Islands",
        "WA" to "Washington",
        "WV" to "West Virginia",
        "WI" to "Wisconsin",
        "WY" to "Wyoming"
    )
    return stateMap[code]
}

/**
 * Only null or empty text uses the default, and only then is the lambda run. Whitespace-only text
 * is returned as is.
 */
fun valueOrDefault(text: String?, defaultValue: () -> String): String {
    if (text == null || text.isEmpty()) {
        return defaultValue()
    }
    return text
}

/**
 * Used by stripHtml and resolveResourceString. Returns false for null, whitespace-only text and
 * "null" in any case.
 */
fun isMeaningful(str: String?): Boolean {
    return (str != null && !str.isBlank() && !str.equals("null", ignoreCase = true))
}

fun String.isValidEmail(): Boolean {
    val target = this
    return target.isNotEmpty()
            && Patterns.EMAIL_ADDRESS.matcher(target).matches()
}

/**
 * Parses just the digits with US as the default region, so "(555) 123-4567" is checked as
 * 5551234567. Any parse failure gives false.
 */
fun String.isValidPhoneNumber(context: Context): Boolean {
    val phoneUtil = PhoneNumberUtil.createInstance(context)
    return try {
        phoneUtil.isValidNumber(phoneUtil.parse(this.replace("[^\\d]".toRegex(),""), "US"))
    }catch(e: Exception) {
        false
    }
}

fun isValidWebUrl(str: String?): Boolean {
    return str != null
            && str.isNotEmpty()
            && URLUtil.isValidUrl(str)
            && str.contains(".")
}

/**
 * The JvmName keeps this getter's JVM signature apart from the isValidWebUrl function.
 */
val String?.isValidWebUrl: Boolean @JvmName("isValidWebUrlText") get() = isValidWebUrl(this)

/**
 * "Jane Ann Doe" gives "Ann Doe". Text without a space comes back whole.
 */
fun lastWordsOrEmpty(text: String?): String {
    return text?.split(" ", limit = 2)?.lastOrNull() ?: ""
}

/** The helpers above as StringUtils.x(...) calls. */
object StringUtils {
    /**
     * Members whose names clash are qualified by package, so the call reaches the top-level
     * function instead of recursing into the member.
     */
    fun parseDate(dateString: String?) = com.ralmetia.util.parseDate(dateString)
    fun parseDateOrNow(dateString: String?) = com.ralmetia.util.parseDateOrNow(dateString)
    fun getTypeFromDate(dateString: String?) = com.ralmetia.util.getTypeFromDate(dateString)
    fun getDateTypeName(dateString: String?) = com.ralmetia.util.getDateTypeName(dateString)
    fun toSpanned(text: String) = text.toHtml()
    fun findTypeByLabel(label: String?) = com.ralmetia.util.findTypeByLabel(label)
    fun toProperCase(text: String) = text.toProperCase()
    fun toUri(uriString: String?) = com.ralmetia.util.toUri(uriString)
    fun titleize(text: String) = text.titleize()
    fun findTypeOrFallback(text: String?, default: ContactType) = text.findTypeOrFallback(default)
    fun findTypeOrAppUser(text: String?) = text.findTypeOrFallback()
    fun highlightMatch(text: String?, query: String?) = com.ralmetia.util.highlightMatch(text, query)
    fun urlDecode(text: String?) = com.ralmetia.util.urlDecode(text)
    fun ellipsizeAt(text: String, index: Int) = text.ellipsizeAt(index)
    fun firstWord(text: String?) = com.ralmetia.util.firstWord(text)
    fun formatCurrency(amount: String?) = com.ralmetia.util.formatCurrency(amount)
    fun formatPhoneNumberLocale(phone: String?) = com.ralmetia.util.formatPhoneNumberLocale(phone)
    fun formatPhoneNumberDigits(phone: String?) = com.ralmetia.util.formatPhoneNumberDigits(phone)
    fun sanitizeHtml(text: String) = text.sanitizeHtml()
    fun stripHtml(text: String?) = com.ralmetia.util.stripHtml(text)
    fun resolveResourceString(text: String?, context: Context) = com.ralmetia.util.resolveResourceString(text, context)
    fun resolveViewResourceString(text: String?, view: View) = com.ralmetia.util.resolveViewResourceString(text, view)
    fun nullToEmpty(text: String?) = text.nullToEmpty()
    fun isInt(text: String) = text.isInt()
    fun getStateName(code: String?) = com.ralmetia.util.getStateName(code)
    fun isMeaningful(str: String?) = com.ralmetia.util.isMeaningful(str)
    fun isValidEmail(text: String) = text.isValidEmail()
    fun isValidPhoneNumber(text: String, context: Context) = text.isValidPhoneNumber(context)
    fun isValidWebUrl(str: String?) = com.ralmetia.util.isValidWebUrl(str)
}

/** Receiver form of [parseDate], for a string that may be null. */
@JvmName("parseDateOf")
fun String?.parseDate(): java.util.Date? = parseDate(this)
