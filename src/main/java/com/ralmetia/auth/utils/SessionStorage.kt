/*
 * Persists the session and profile flags as key-value entries through BaseRepository, and reads
 * them back. Login state rests on the "token" entry: hasToken is true only while one is stored.
 * invalidate clears every entry, including that token. Contact info is rebuilt from three stored
 * strings.
 */
package com.ralmetia.auth.utils

import com.ralmetia.GlobalApplication
import com.ralmetia.auth.models.SessionFields
import com.ralmetia.auth.models.Session
import com.ralmetia.contacts.ContactReference
import com.ralmetia.core.data.BaseRepository
import com.ralmetia.util.StringUtils

class SessionStorage(app: GlobalApplication) : BaseRepository(app, SessionFields::class.java) {
    override fun readInt(key: String): Int? {
        return super.readInt(key)
    }

    override fun readBoolean(vararg keys: String?): Boolean {
        return super.readBoolean(*keys)
    }

    fun saveSession(session: Session) {
        super.saveAll(session.toFields())
    }

    /**
     * Property form of hasToken(), so it reads the store on each access.
     */
    val hasToken: Boolean get() = hasToken()

    fun hasToken(): Boolean {
        return getString("token") != null
    }

    fun getContactInfo(): ContactReference {
        // The contact_id value goes into the third ContactReference argument and contact_guid into
        // the second; either one, if missing, becomes an empty string.
        val type = getString("contact_id")
        val guid = getString("contact_guid")
        return ContactReference(StringUtils.findTypeOrAppUser(getString("contact_type")), guid ?: "", type ?: "")
    }

    fun getString(key: String): String? {
        return super.readString(key)
    }

    override fun putString(key: String, value: String) {
        super.writeString(key, value)
    }

    override fun putBoolean(key: String, value: Boolean) {
        super.writeBoolean(key, value)
    }

    /** Stores the profile's feature flags (profile_ keys) read while logged out. */
    fun setFeatures(features: Map<String, Any?>) {
        super.saveAll(features)
    }

    /** Drops every stored session value, which also logs the user out. */
    fun invalidate() {
        preferences.edit().clear().apply()
    }

}
