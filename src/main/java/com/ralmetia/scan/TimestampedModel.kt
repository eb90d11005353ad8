package com.ralmetia.scan

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A stored scan model named by its creation time; the timestamp also names its files.
 */
abstract class TimestampedModel {

    /** The current time down to milliseconds, e.g. "20240131_154502_123". */
    protected fun createTimestamp(): String = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
}
