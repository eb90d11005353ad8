/*
 * Gives subclasses an LRU cache of values keyed by string id, bounded by entry count.
 */
package com.ralmetia.cache

import android.util.LruCache

abstract class BaseCache<T>(size: Int) {

    class UnitLruCache(size: Int, maxSize: Int) : LruCache<String, Any?>(maxSize) {
        // Every entry counts as one, so the maximum size is an entry count.
        override fun sizeOf(key: String, value: Any?): Int {
            return 1
        }
    }

    /**
     * Since each entry sizes as one, size is the maximum number of entries.
     */
    private val cache = UnitLruCache(size, size)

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
     * The old entry is always removed first, so a null value with an id removes that entry, and a
     * null id does nothing.
     */
    fun put(id: String?, value: T?) {
        remove(id)
        if (value != null && id != null) {
            cache.put(id, value)
        }
    }
}
