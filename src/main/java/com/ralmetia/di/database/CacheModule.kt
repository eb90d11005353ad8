/*
 * Builds a new cache object on every call, with a fixed constructor argument; the module keeps no
 * reference, so sharing one cache means holding on to the returned instance.
 */
package com.ralmetia.di.database

import com.ralmetia.cache.ItemCache
import com.ralmetia.cache.KeyedEntityCache
import com.ralmetia.cache.ObjectCache
import com.ralmetia.cache.RequestCache
import com.ralmetia.cache.ResponseCache

/**
 * Every member is open, so a subclass can hand back other instances or arguments.
 */
open class CacheModule {

    open fun provideObjectCache(): ObjectCache {
        return ObjectCache(5)
    }

    open fun provideResponseCache(): ResponseCache {
        return ResponseCache(5)
    }

    open fun provideItemCache(): ItemCache {
        return ItemCache(3)
    }

    open fun provideKeyedEntityCache(): KeyedEntityCache {
        return KeyedEntityCache(5)
    }

    open fun provideRequestCache(): RequestCache {
        return RequestCache(3)
    }
}
