/*
 * Holds up to twenty AssignmentsResponse values by default, keyed by string id.
 */
package com.ralmetia.cache

import com.ralmetia.loans.client.model.AssignmentsResponse

class ObjectCache(size: Int = 20) : BaseCache<AssignmentsResponse>(size)
