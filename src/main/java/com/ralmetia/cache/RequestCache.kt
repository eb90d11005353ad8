/*
 * Holds up to three SharingContent values by default, keyed by string id.
 */
package com.ralmetia.cache

import com.ralmetia.sharing.SharingContent

class RequestCache(size: Int = 3) : BaseCache<SharingContent>(size)
