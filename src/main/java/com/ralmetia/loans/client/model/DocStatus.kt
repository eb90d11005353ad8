/*
 * Defines loan document statuses and turns status text into them, handling null and known phrases
 * first, then a case-insensitive lookup by key.
 */
package com.ralmetia.loans.client.model

/**
 * An enumeration of loan document status values.
 */
enum class DocStatus(val key: String) {
    INCOMPLETE("incomplete"),
    COMPLETE("complete"),
    PROCESSING("processing"),
    REJECTED("rejected"),
    UNDEFINED("");
    companion object {
        private val mappedValues = values().associateBy { it.key.lowercase() }

        /**
         * Substring checks run before exact matches, so "Rejected Uploads" gives REJECTED, and
         * text that matches no rule or key gives null rather than UNDEFINED.
         */
        fun fromString(s: String?) = when {
            s == null -> UNDEFINED
            "Rejected" in s -> REJECTED
            "Uploads" in s -> INCOMPLETE
            s == "Get Started" -> INCOMPLETE
            s == "Completed" -> COMPLETE
            else -> mappedValues[s.lowercase()]
        }
    }
}
