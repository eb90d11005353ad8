/*
 * Wraps the list of assignments in a response. The parser reads the "assignments" array and turns
 * each element into an Assignment with Assignment.CREATOR.fromJson; responseConverter exposes that
 * parser.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.responseConverter
import com.ralmetia.util.JsonUtils.getConvertedList
import org.json.JSONObject

data class AssignmentsResponse(
        val assignments: List<Assignment> = emptyList()
) {
    companion object {
        private val empty = AssignmentsResponse()

        private val parser: (JSONObject) -> AssignmentsResponse = {
            AssignmentsResponse(
                    assignments = getConvertedList(it, "assignments", Assignment.CREATOR.fromJson)
            )
        }

        val responseConverter = responseConverter(parser)
    }
}
