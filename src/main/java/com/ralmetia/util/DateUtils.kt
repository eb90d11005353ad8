package com.ralmetia.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats the server sends dates in, tried in this order by parseDate. SimpleDateFormat isn't
 * thread-safe: parseDate locks each one while it parses.
 */
private val DATE_FORMATS = listOf(
    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
    "yyyy-MM-dd'T'HH:mm:ssXXX",
    "yyyy-MM-dd HH:mm:ss Z",
    "yyyy-MM-dd'T'HH:mm:ss",
    "yyyy-MM-dd",
    "MM/dd/yyyy",
    "MM-dd-yyyy"
).map { SimpleDateFormat(it, Locale.US) }

fun dateFormats(): List<SimpleDateFormat> = DATE_FORMATS

/** The display date ("Mar 4, 2021"), or "" for no date. */
fun Date?.typeFromDate(): String = if (this == null) "" else DateUtils.formatDate(this)
fun Date?.typeFromDateOrAppUser(): String = typeFromDate()
fun Date?.dateTypeName(): String = typeFromDate()

object DateUtils {
    private fun pattern(p: String, date: Date, utc: Boolean = false): String =
        SimpleDateFormat(p, Locale.US).apply { if (utc) timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    fun formatDate(date: Date?): String = if (date == null) "" else pattern("MMM d, yyyy", date)
    fun formatDateTime(date: Date): String = pattern("MMM d, yyyy 'at' h:mm a", date)

    /** The form sent back to the server and kept in parcels; parseDate reads it back. */
    fun toSerializedString(date: Date): String = pattern("yyyy-MM-dd HH:mm:ss Z", date)
    fun toIsoString(date: Date): String = pattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", date, utc = true)

    fun toCalendar(date: Date): Calendar = Calendar.getInstance().apply { time = date }

    private fun daysAgo(date: Date, days: Int): Boolean {
        val day = toCalendar(date)
        val ref = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -days) }
        return day[Calendar.YEAR] == ref[Calendar.YEAR] && day[Calendar.DAY_OF_YEAR] == ref[Calendar.DAY_OF_YEAR]
    }
    fun isToday(date: Date): Boolean = daysAgo(date, 0)
    fun isYesterday(date: Date): Boolean = daysAgo(date, 1)
}
