/*
 * Turns a Contact into a map by delegating to its own toMap.
 */
package com.ralmetia.contacts

import com.ralmetia.contacts.Contact

internal object ExternalToMap : Function1<Contact, Map<String, Any>> {
    
    override fun invoke(p1: Contact): Map<String, Any> {
        return p1.toMap()
    }

}
