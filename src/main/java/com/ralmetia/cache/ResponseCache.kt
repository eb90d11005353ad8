/*
 * Holds up to five Form values by default, keyed by string id.
 */
package com.ralmetia.cache

class ResponseCache(size: Int = 5) : BaseCache<com.ralmetia.customform.Form>(size)
