/*
 * Keeps up to five AbstractLoan entries by default, keyed by each loan's id.
 */
package com.ralmetia.cache

import com.ralmetia.loans.client.model.AbstractLoan

class KeyedEntityCache(size: Int = 5) : KeyedCache<AbstractLoan>(size)
