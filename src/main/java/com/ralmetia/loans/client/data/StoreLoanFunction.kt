/*
 * A function object that puts each loan it is given into the keyed in-memory cache it wraps.
 */
package com.ralmetia.loans.client.data

import com.ralmetia.cache.KeyedEntityCache
import com.ralmetia.loans.client.model.AbstractLoan

class StoreLoanFunction(private val receiver: KeyedEntityCache) :
    (AbstractLoan) -> Unit {

    override fun invoke(p1: AbstractLoan) {
        return receiver.put(p1)
    }
}
