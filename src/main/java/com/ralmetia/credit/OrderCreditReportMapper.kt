/*
 * Turns an OrderCreditReport into a body map holding only its id.
 */
package com.ralmetia.credit

internal object OrderCreditReportMapper : (OrderCreditReport) -> Map<String, Any?> {
    override fun invoke(it: OrderCreditReport): Map<String, Any?> {
        return mapOf("id" to it.id)
    }
}
