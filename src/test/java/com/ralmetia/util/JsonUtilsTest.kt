/*
 * Checks the JsonUtils readers against one fixture object. Dotted paths walk nested objects, and
 * flags given as strings or numbers are read as booleans. Money strings become numbers, and a list
 * stored as a JSON string is decoded and filtered. Missing or mistyped keys fall back to the
 * caller's default, an empty string or null.
 */
package com.ralmetia.util

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonUtilsTest {

    /**
     * "items" is a string holding JSON, not an array, and it mixes objects with a bare 5.
     */
    private val json = JSONObject(
        """{"flags": {"a": "yes", "b": "-1", "c": 2, "d": 0, "e": "maybe"},
           "amount": "$1,250.50", "count": "7",
           "items": "[{\"n\": 1}, 5, {\"n\": 2}]",
           "loan": {"closing": "2021-03-04"}}"""
    )

    @Test
    fun booleansReadTheServersSpellingsAndFallBack() {
        // Per these asserts, "yes" and 2 read as true and "-1" and 0 as false, while "maybe" and a
        // missing path give the default passed in.
        assertTrue(JsonUtils.getBoolean(json, "flags.a", false))
        assertFalse(JsonUtils.getBoolean(json, "flags.b", true))
        assertTrue(JsonUtils.getBoolean(json, "flags.c", false))
        assertFalse(JsonUtils.getBoolean(json, "flags.d", true))
        assertTrue(JsonUtils.getBoolean(json, "flags.e", true))
        assertTrue(JsonUtils.getBoolean(json, "flags.missing.deeper", true))
    }

    @Test
    fun numbersAreCleanedOfMoneyFormatting() {
        assertEquals(1250.5, JsonUtils.getDouble(json, "amount", 0.0), 0.0)
        assertEquals(7, JsonUtils.getInt(json, "count", 0))
        // "loan" is an object, not a number, so the default -1 comes back.
        assertEquals(-1, JsonUtils.getInt(json, "loan", -1))
    }

    @Test
    fun pathsListsAndDates() {
        // The bare 5 is skipped, leaving only the two objects' n values.
        assertEquals(listOf(1, 2), JsonUtils.getConvertedList(json, "items") { it.getInt("n") })
        assertEquals("", JsonUtils.getString(json, "loan.nothing"))
        assertNull(JsonUtils.getStringOrNull(json, "nothing.at.all"))
        // The date-only string read through a nested path must land on day 4.
        assertEquals(DateUtils.toCalendar(JsonUtils.getDate(json, "loan.closing")!!)[java.util.Calendar.DAY_OF_MONTH], 4)
    }
}
