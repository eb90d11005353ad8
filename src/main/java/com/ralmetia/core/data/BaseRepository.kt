/*
 * Wraps one SharedPreferences file with typed getters and setters. Each write opens its own editor
 * and ends with apply, so a run of single-key setters makes separate queued writes, while saveAll
 * and remove group their keys into one edit. Several names lead to the same call (putString,
 * writeString and setStringValue; getInt and getIntValue). The open ones let a subclass change one
 * entry point without touching the others. The file is chosen once, at construction: an explicit
 * prefsFilename wins, then fieldsClass's fully qualified name, then the package name plus
 * "_preferences".
 */
package com.ralmetia.core.data

import android.content.Context
import android.content.SharedPreferences

/**
 * Key-value storage in a SharedPreferences file: the app's default file, the one named after
 * fieldsClass (which lists the keys stored there), or prefsFilename.
 */
open class BaseRepository(
    context: Context,
    fieldsClass: Class<*>? = null,
    prefsFilename: String = fieldsClass?.name ?: context.packageName + "_preferences"
) {
    /**
     * Opened once per instance in private mode; every method below reads and writes through this
     * one handle.
     */
    protected val preferences: SharedPreferences = context.getSharedPreferences(prefsFilename, Context.MODE_PRIVATE)
    /** The application context the preferences were opened with. */
    val appContext: Context = context.applicationContext ?: context

    /**
     * True for a key stored under any value type, not only the types this class reads.
     */
    fun hasKey(key: String): Boolean = preferences.contains(key)
    fun removeKey(key: String) = preferences.edit().remove(key).apply()

    /**
     * Null when the key is absent, unlike getString below, which falls back to a caller's default.
     */
    fun getStringValue(key: String): String? = preferences.getString(key, null)
    fun setStringValue(key: String, value: String) = preferences.edit().putString(key, value).apply()
    /**
     * An absent key already yields default from the platform call; the elvis covers only a null
     * coming back from it.
     */
    fun getString(key: String, default: String): String = preferences.getString(key, default) ?: default
    /**
     * putString and writeString both end in setStringValue, so overriding one leaves callers of
     * the other and of setStringValue unchanged.
     */
    open fun putString(key: String, value: String) = setStringValue(key, value)
    open fun readString(key: String): String? = getStringValue(key)
    open fun writeString(key: String, value: String) = setStringValue(key, value)

    /**
     * A missing key gives an empty set instead of null, so callers can iterate without a check.
     */
    fun getStringSetValue(key: String): Set<String> = preferences.getStringSet(key, null) ?: emptySet()
    fun setStringSetValue(key: String, value: Set<String>) = preferences.edit().putStringSet(key, value).apply()

    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)
    fun setBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()
    /** True only when every key is stored as true. */
    open fun readBoolean(vararg keys: String?): Boolean = keys.all { it != null && preferences.getBoolean(it, false) }
    /**
     * Routes to setBoolean; a subclass overriding it does not change direct setBoolean or
     * putBoolean callers.
     */
    open fun writeBoolean(key: String, value: Boolean) = setBoolean(key, value)

    fun getIntValue(key: String, default: Int): Int = preferences.getInt(key, default)
    fun setIntValue(key: String, value: Int) = preferences.edit().putInt(key, value).apply()
    /**
     * Tells an absent key from a stored zero: absent gives null, stored 0 gives 0.
     */
    open fun readInt(key: String): Int? = if (preferences.contains(key)) preferences.getInt(key, 0) else null

    fun getLongValue(key: String, default: Long): Long = preferences.getLong(key, default)
    fun setLongValue(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    /** Stores each value by its type; a null value removes its key. */
    fun saveAll(fields: Map<String, Any?>) {
        // One editor for the whole map, so all entries are written by a single apply.
        val editor = preferences.edit()
        fields.forEach { (key, value) ->
            when (value) {
                // Branches are tried top down, so a Double matches none of the typed ones:
                // mapOf("a" to 1, "b" to null, "c" to 2.5) puts Int 1, removes "b" and stores "c"
                // as the string "2.5".
                null -> editor.remove(key)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Set<*> -> editor.putStringSet(key, value.map { it.toString() }.toSet())
                else -> editor.putString(key, value.toString())
            }
        }
        // Nothing is written until here; an empty map applies an empty edit.
        editor.apply()
    }

    /**
     * Absent key reads as false.
     */
    fun getBoolean(key: String): Boolean = getBoolean(key, false)
    open fun putBoolean(key: String, value: Boolean) = setBoolean(key, value)
    fun getInt(key: String, default: Int): Int = getIntValue(key, default)
    /**
     * Goes through readInt, so a subclass override of readInt also changes this.
     */
    fun getIntOrNull(key: String): Int? = readInt(key)
    fun putInt(key: String, value: Int) = setIntValue(key, value)
    fun getLong(key: String, default: Long): Long = getLongValue(key, default)
    fun putLong(key: String, value: Long) = setLongValue(key, value)
    /** Removes every key of this file. */
    open fun clearAll() = preferences.edit().clear().apply()
    /**
     * All keys are removed in one edit; keys that are absent are ignored.
     */
    fun remove(vararg keys: String) = preferences.edit().apply { keys.forEach { remove(it) } }.apply()

}
