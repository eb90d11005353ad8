/*
 * Holds up to three CustomFormRequest values by default, keyed by string id.
 */
package com.ralmetia.cache

import com.ralmetia.customform.CustomFormRequest

class ItemCache(size: Int = 3) : BaseCache<CustomFormRequest>(size)
