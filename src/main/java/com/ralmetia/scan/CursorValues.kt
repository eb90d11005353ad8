package com.ralmetia.scan

import android.database.Cursor

/**
 * Reads a column of the cursor's current row, or the default when the column is missing or null.
 */
object CursorValues {

    private fun index(c: Cursor, column: String): Int? =
        c.getColumnIndex(column).takeIf { it >= 0 && !c.isNull(it) }

    fun getLong(c: Cursor, column: String, default: Long): Long = index(c, column)?.let { c.getLong(it) } ?: default

    fun getInt(c: Cursor, column: String, default: Int): Int = index(c, column)?.let { c.getInt(it) } ?: default

    fun getString(c: Cursor, column: String, default: String): String = index(c, column)?.let { c.getString(it) } ?: default
}
