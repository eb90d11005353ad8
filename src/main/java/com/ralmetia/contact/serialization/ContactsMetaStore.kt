/*
 * Stores one GraphqlMeta per ContactType in SettingsStore as a JSON string under the CONTACTS_META
 * prefix, keyed by the type's key.
 */
package com.ralmetia.contact.serialization

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.model.GraphqlMeta
import com.ralmetia.contacts.ContactType
import com.ralmetia.core.data.CacheKey
import com.ralmetia.core.data.SettingsStore
import org.json.JSONObject

class ContactsMetaStore(private val prefs: SettingsStore) {
    /**
     * A null type clears the entries of all types.
     */
    fun clearMeta(contactType: ContactType?) {
        if (contactType != null) {
            prefs.putPrefixedString(CacheKey.CONTACTS_META, contactType.key, null)
        } else {
            for (contactSourceType in ContactType.values()) {
                prefs.putPrefixedString(CacheKey.CONTACTS_META, contactSourceType.key, null)
            }
        }
    }

    fun getMeta(contactType: ContactType): GraphqlMeta? {
        val metaString = prefs.getPrefixedString(CacheKey.CONTACTS_META, contactType.key)
        // A stored string that fails to parse is treated like a missing one and gives null.
        return try {
            metaString?.let { GraphqlMeta.parser(JSONObject(it)) }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null meta writes null, which clears the stored entry.
     */
    fun putMeta(contactType: ContactType, graphqlMeta: GraphqlMeta?) {
        prefs.putPrefixedString(
            CacheKey.CONTACTS_META,
            contactType.key,
            graphqlMeta?.toMap()?.let(RetrofitConverters::toJson)
        )
    }
}
