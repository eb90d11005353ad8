/*
 * Builds a CreditReportsResponse from a JSON object by converting its "credit_reports" entry with
 * CreditReport.parser into the reports list.
 */
package com.ralmetia.credit

import com.ralmetia.common.util.getConvertedList
import org.json.JSONObject

internal object CreditReportsResponseParser : (JSONObject) -> CreditReportsResponse {
    override fun invoke(it: JSONObject): CreditReportsResponse {
        return CreditReportsResponse(
            it.getConvertedList("credit_reports", CreditReport.parser)
        )
    }
}
