/*
 * Maps between Date and epoch-millisecond Long in both directions, passing null through unchanged.
 */
package com.ralmetia.h.converters

import java.util.Date

/**
 * Converter between [Date] and [Long]
 */
class DateConverter {

  companion object {
    @JvmStatic
    fun toTimestamp(date: Date?): Long? = date?.time

    @JvmStatic
    fun toDate(millisSinceEpoch: Long?): Date? = millisSinceEpoch?.let { Date(it) }
  }
}
