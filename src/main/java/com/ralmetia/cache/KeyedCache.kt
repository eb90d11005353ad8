/*
 * Provides an LRU cache bounded by entry count whose keys come from each value's own getId, so
 * callers store values without naming a key.
 */
package com.ralmetia.cache

import android.util.LruCache

abstract class KeyedCache<T : Identifiable>(size: Int) {

    class UnitKeyedLruCache(size: Int, maxSize: Int) :
            LruCache<String, Identifiable>(maxSize) {
        // Every entry counts as one, so the maximum size is an entry count.
        override fun sizeOf(key: String, value: Identifiable): Int {
            return 1
        }
    }

    private val cache = UnitKeyedLruCache(size, size)

    operator fun get(id: String): T? {
        @Suppress("UNCHECKED_CAST")
        return cache[id] as? T
    }

    fun remove(id: String?) {
        if (id != null) {
            cache.remove(id)
        }
    }

    fun clear() {
        cache.evictAll()
    }

    /**
     * Putting a value replaces any entry with the same id; a null value changes nothing.
     */
    fun put(value: T?) {
        remove(value?.getId())
        value?.getId()?.let { uid -> value?.let { v -> cache.put(uid, v) } }
    }
}
