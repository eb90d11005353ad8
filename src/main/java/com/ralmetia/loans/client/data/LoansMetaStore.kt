/*
 * Saves loan meta as JSON strings in settings under the LOANS_META prefix, keyed by the source's
 * key, and clears it the same way.
 */
package com.ralmetia.loans.client.data

import com.ralmetia.contacts.ContactType
import com.ralmetia.core.data.CacheKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.h.converters.toJSON
import com.ralmetia.loans.client.model.LoanSource2 as LoanMetaSource
import com.ralmetia.model.Meta

class LoansMetaStore(private val prefs: SettingsStore) {

    // A null source clears the stored meta of every contact type.
    fun clearMeta(source: LoanMetaSource?) {
        if (source != null) {
            prefs.putPrefixedString(CacheKey.LOANS_META, source.key, null)
        } else {
            // Only entries whose source key equals some ContactType key are reached here.
            ContactType.values().forEach {
                prefs.putPrefixedString(CacheKey.LOANS_META, it.key, null)
            }
        }
    }

    fun putMeta(source: LoanMetaSource, meta: Meta?) {
        // A null meta gives a null string, so this writes what clearMeta writes for that source.
        val encoded = meta?.toMap()?.toJSON()
        prefs.putPrefixedString(CacheKey.LOANS_META, source.key, encoded)
    }
}
