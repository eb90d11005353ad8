package com.ralmetia.api.mapping

import com.apollographql.apollo.api.Response
import com.ralmetia.activityfeed.loans.convertCheck
import com.ralmetia.proto.BorrowerContext
import unnamed.BorrowerContextCheckQuery

/**
 * The borrower context the check query answered, or null when it sent no context picker.
 */
fun Response<BorrowerContextCheckQuery.Data>.convertAccount(): BorrowerContext? = convertCheck(this)
