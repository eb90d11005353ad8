/*
 * Caches LoProfile objects at two levels: an in-memory LRU of the three latest profiles by code,
 * and JSON copies in SettingsStore under the CACHED_PROFILE prefix. Disk copies are valid only
 * while PROFILE_VERSION matches the app's versionCode. save stamps that version and clears older
 * entries, and it tracks non-empty keys in CACHED_PROFILE_KEYS.
 */
package com.ralmetia.contact.serialization

import android.util.LruCache
import com.ralmetia.GlobalApplication
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.contacts.LoProfile
import com.ralmetia.core.data.CacheKey
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.PreferenceKey
import com.ralmetia.core.data.SettingsStore
import org.json.JSONObject

class ProfileCache(
    private val application: GlobalApplication,
    private val prefs: SettingsStore
) {
    /**
     * Keeps only the three most recently used profiles in memory
     */
    private val memoryCache = ProfileMemoryCache(3)

    /**
     * Each profile counts as 1, so maxSize is a count of entries.
     */
    class ProfileMemoryCache(maxSize: Int) : LruCache<String, LoProfile>(maxSize) {
        override fun sizeOf(key: String, value: LoProfile): Int = 1
    }

    fun clear() {
        memoryCache.evictAll()
        prefs.clearPrefix(CacheKey.CACHED_PROFILE)
    }

    fun getFromMemory(code: String): LoProfile? = memoryCache[code]

    fun loadFromDisk(code: String?): LoProfile? {
        val version = prefs.getStringOrDefault(PrefKey.PROFILE_VERSION)
        val isOutdatedApp = version != application.appConfig.versionCode.toString()
        // With a stored version of "41" and a versionCode of 42, every disk read returns null
        // until a save restamps the version.
        if (isOutdatedApp) return null
        val key = code.takeIf { it != null && it != prefs.getDeviceId() } ?: ""
        val productPrefStr = prefs.getPrefixedString(CacheKey.CACHED_PROFILE, key)
        if (productPrefStr == null || productPrefStr.isBlank()) return null
        return LoProfile.PARSER(JSONObject(productPrefStr))
    }

    fun putInMemory(code: String, profile: LoProfile) {
        memoryCache.put(code, profile)
    }

    /**
     * Writes only to memory; disk copies need save.
     */
    operator fun set(code: String, profile: LoProfile) = putInMemory(code, profile)

    fun save(code: String?, profile: LoProfile?) {
        // a null code and the device id are both stored under the empty key
        val key = code.takeIf { it != null && it != prefs.getDeviceId() } ?: ""
        if (profile == null) {
            prefs.putPrefixedString(CacheKey.CACHED_PROFILE, key, null)
            // The empty key is never recorded in or removed from the key set.
            if (key.isNotBlank()) {
                prefs.removeFromStringSet(PreferenceKey.CACHED_PROFILE_KEYS, key)
            }
        } else {
            // The version is stamped on every non-null save; profiles from another build are cleared
            // first, so only profiles saved by this build count as current.
            if (prefs.getStringOrDefault(PrefKey.PROFILE_VERSION) != application.appConfig.versionCode.toString()) {
                // Clears profiles left by another build before stamping the new version, so stale
                // entries don't become readable again.
                prefs.clearPrefix(CacheKey.CACHED_PROFILE)
            }
            prefs.putOrClearString(PrefKey.PROFILE_VERSION, application.appConfig.versionCode.toString())
            prefs.putPrefixedString(CacheKey.CACHED_PROFILE, key, RetrofitConverters.toJson(profile.toMap()))
            if (key.isNotBlank()) {
                prefs.addToStringSet(PreferenceKey.CACHED_PROFILE_KEYS, key)
            }
        }
    }
}
