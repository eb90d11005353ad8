/*
 * Declares storage for custom form request entities: save one or many, find by guid, contact guid
 * or loan guid, and clear everything.
 */
package com.ralmetia.customform.cache

import com.ralmetia.customform.CustomFormRequestEntity
import io.reactivex.Maybe

interface CustomFormRequestDao {

    fun save(customFormRequest: CustomFormRequestEntity)

    fun saveAll(customFormRequests: List<CustomFormRequestEntity>)

    /**
     * Each lookup returns an RxJava Maybe, so a missing result completes empty instead of emitting
     * null.
     */
    fun getCustomFormRequest(guid: String): Maybe<CustomFormRequestEntity>

    fun getCustomFormRequests(contactGuid: String): Maybe<List<CustomFormRequestEntity>>

    fun getCustomFormRequestsForLoan(loanGuid: String): Maybe<List<CustomFormRequestEntity>>

    fun clear()
}
