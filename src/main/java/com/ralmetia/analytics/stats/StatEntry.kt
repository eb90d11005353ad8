package com.ralmetia.analytics.stats

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Represents a generic stats entry containing a type name and flexible message.
 *
 * @property type: Represents an canonical identifier for the stat entry event
 * @property msg: Represents any data arbitrary data associated with the stat entry
 */
abstract class StatEntry {
    abstract val type: String
    abstract val msg: Map<String, Any>
    var databaseId = -1

    var userGuid = ""
    var appVersion = ""

    // Formatted in the device's current time zone when the entry is created
    var timestamp: String

    /**
     * SDF is one shared instance across all entries, and SimpleDateFormat is not thread-safe, so
     * its time zone and format state are only touched while holding its lock.
     */
    init {
        val cal = Calendar.getInstance()
        timestamp = synchronized(SDF) {
            SDF.timeZone = cal.timeZone
            SDF.format(cal.time)
        }
    }


    /**
     * Keys here become the per-activity fields of the upload payload built by StatsPayload.
     */
    fun toMap(): Map<String, Any> {
        return mapOf("user_guid" to userGuid,
                "app_version" to appVersion,
                "type" to type,
                "timestamp" to timestamp,
                "msg" to msg)
    }

    override fun toString(): String {
        // Renders as "type { k1: v1, k2: v2}", and as "type { }" when msg is empty.
        return "$type { ${msg.entries.map { "${it.key}: ${it.value}" }.joinToString(", ")}}"
    }

    companion object {
        /**
         * Locale.US keeps the digits ASCII whatever the device locale is; "Z" appends a numeric
         * offset such as "+0000".
         */
        private val SDF: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
    }
}
