/*
 * A concrete StatEntry holding only a type and a message map. Equality and hash use just those two
 * and ignore databaseId, userGuid, appVersion and timestamp, so stored rows that differ only there
 * compare equal.
 */
package com.ralmetia.analytics.stats

class GenericStatEntry(override val type: String, override val msg: Map<String, Any>) : StatEntry() {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is GenericStatEntry) return false

        return type == o.type && msg == o.msg
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + msg.hashCode()
        return result
    }

    override fun toString(): String {
        return "GenericStatEntry(type=$type, msg=$msg)"
    }
}
