package com.ralmetia.util

import java.text.NumberFormat
import java.util.Locale

/** Money values as the server sends them and as the app shows them (US dollars). */
object CurrencyUtils {
    /** A server amount (number or numeric text) as a Double; missing or unreadable gives 0. */
    fun toAmount(value: Any?): Double = when (value) {
        is Number -> value.toDouble()
        is String -> value.replace(",", "").toDoubleOrNull() ?: 0.0
        else -> 0.0
    }

    /** For example 350000.0 gives "$350,000.00", or "$350,000" when wholeDollars is set. */
    fun formatAmount(amount: Double, wholeDollars: Boolean): String {
        val format = NumberFormat.getCurrencyInstance(Locale.US)
        if (wholeDollars) format.maximumFractionDigits = 0
        return format.format(amount)
    }
}
