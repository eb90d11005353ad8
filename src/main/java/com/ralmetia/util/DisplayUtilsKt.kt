/*
 * Converts dp sizes to pixels using the screen density and formats numbers as strings for display.
 * The currency formats take their layout from the device's default locale but always use the US
 * dollar, and they differ only in how many fraction digits they keep.
 */
package com.ralmetia.util

import android.content.res.Resources
import android.util.TypedValue
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Rounds the float result to the nearest whole pixel. For example, 45 dp at density 1.5 is 67.5,
 * which becomes 68.
 */
fun dpToPx(dp: Float, resources: Resources): Int {
  return dpToPixels(dp, resources).roundToInt()
}

fun dpToPixels(dp: Float, resources: Resources): Float {
  return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}

fun Number.toCurrency(): String {
  // The format pattern comes from the default locale, but the line below fixes the currency to
  // USD.
  val format: NumberFormat = NumberFormat.getCurrencyInstance()
  format.currency = Currency.getInstance(Locale.US)
  format.maximumFractionDigits = 2
  return format.format(this)
}

fun Number.toBigCurrency(): String {
  val format: NumberFormat = NumberFormat.getCurrencyInstance()
  format.currency = Currency.getInstance(Locale.US)
  // With no fraction digits, 1234.56 becomes "$1,235" in a US locale.
  format.maximumFractionDigits = 0
  return format.format(this)
}

fun Number.toPercentage(): String {
  // "#" allows no integer digit, so 0.5 gives ".50%" and 12.3 gives "12.30%". The decimal
  // separator follows the default locale.
  val format: NumberFormat = DecimalFormat("#.00")
  return "${format.format(this)}%"
}
