/*
 * Carries the id of a report to order and exposes a request converter built from
 * OrderCreditReportMapper.
 */
package com.ralmetia.credit

import com.ralmetia.h.converters.RetrofitConverters

data class OrderCreditReport @JvmOverloads constructor(val id: String = "") {

    companion object {

        @JvmStatic
        val converter = RetrofitConverters.requestConverter(OrderCreditReportMapper)
    }

}
