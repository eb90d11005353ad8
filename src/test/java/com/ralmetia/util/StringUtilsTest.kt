/*
 * Checks the string helpers for money, phone numbers, dates, search highlighting and state names,
 * pinning each case to an exact output, including the null or empty result for unreadable input.
 */
package com.ralmetia.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class StringUtilsTest {

    @Test
    fun moneyIsFormattedAsUsDollars() {
        assertEquals("$1,234.50", formatCurrency("$1,234.5"))
        // Unparsable text formats as zero dollars, whereas null gives an empty string.
        assertEquals("$0.00", formatCurrency("n/a"))
        assertEquals("", formatCurrency(null))
    }

    @Test
    fun phoneNumbersAreGroupedByDigits() {
        // Only digits are kept and grouped 3-3-4, a leading 1 gets its own group, and seven digits
        // stay ungrouped.
        assertEquals("801.555.1234", formatPhoneNumberDigits("(801) 555-1234"))
        assertEquals("1.801.555.1234", formatPhoneNumberDigits("+1 801 555 1234"))
        assertEquals("5551234", formatPhoneNumberDigits("555-1234"))
    }

    @Test
    fun datesParseInTheServersFormats() {
        val c = Calendar.getInstance().apply { time = parseDate("03/04/2021")!! }
        assertEquals(listOf(2021, Calendar.MARCH, 4), listOf(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH]))
        // Offsets are honoured: 10:00 UTC and 12:00 at +02:00 are the same instant, so the Dates
        // are equal.
        assertEquals(parseDate("2021-03-04T10:00:00Z"), parseDate("2021-03-04T12:00:00+02:00"))
        assertNull(parseDate("soon"))
    }

    @Test
    fun searchMatchesAreBoldedAndStatesLookedUp() {
        // Matching ignores case, but the bold part is written as the query "JO" rather than the
        // name's "Jo".
        assertEquals("<b>JO</b>hn", highlightMatch("John", "JO"))
        assertEquals("Utah", getStateName("UT"))
        // State codes are looked up in upper case only, so "ut" gives null.
        assertNull(getStateName("ut"))
    }
}
