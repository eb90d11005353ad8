/*
 * Stat entry of type "contact" whose message map holds the single contact type string given when
 * it is built.
 */
package com.ralmetia.contacts

import com.ralmetia.analytics.stats.StatEntry

class ContactParams(contactType: String) : StatEntry() {
    private var contactType: String
    override val type = "contact"
    /**
     * Built anew on each read, but contactType is only ever set once in init, so the result does
     * not change.
     */
    override val msg: Map<String, String> get() = mapOf("contact_type" to contactType)

    init {
        this.contactType = contactType
    }
}
