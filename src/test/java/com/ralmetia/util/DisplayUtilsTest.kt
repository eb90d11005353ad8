/*
 * Checks the display and number helpers: dpToPx under a forced xxhdpi configuration, and the
 * currency and percentage extensions with the default locale set to US and restored afterwards.
 */
package com.ralmetia.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DisplayUtilsTest {

    @Test
    @Config(qualifiers = "xxhdpi")
    fun dpToPxRoundsAtTheScreenDensity() {
        val resources = RuntimeEnvironment.getApplication().resources
        // xxhdpi gives density 3, so 16dp is 48px and 0.5dp is 1.5px, which the helper turns into
        // 2.
        assertEquals(3.0f, resources.displayMetrics.density)
        assertEquals(48, dpToPx(16f, resources))
        assertEquals(2, dpToPx(0.5f, resources))
    }

    @Test
    fun moneyIsAlwaysUsDollars() {
        val saved = Locale.getDefault()
        // The default locale is process-wide, so it is restored in finally to keep it from leaking
        // into other tests.
        Locale.setDefault(Locale.US)
        try {
            assertEquals("$1,234.50", 1234.5.toCurrency())
            // The cents are dropped by rounding halves to the even neighbour: 1234.5 gives $1,234
            // and 1235.5 gives $1,236.
            assertEquals("$1,234", 1234.5.toBigCurrency())
            assertEquals("$1,236", 1235.5.toBigCurrency())
            // There is no leading zero: 0.5 prints as ".50%", and 12.345 rounds to two decimals.
            assertEquals(".50%", 0.5.toPercentage())
            assertEquals("12.35%", 12.345.toPercentage())
        } finally {
            Locale.setDefault(saved)
        }
    }
}
