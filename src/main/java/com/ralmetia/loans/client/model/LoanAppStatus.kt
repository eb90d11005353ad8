/*
 * Describes where a loan application stands, using flags and phase counts, and maps it between
 * JSON and objects. The private parser builds it from a response body through the public
 * converter. toSerializedMap turns it back into a key map, and fromLoanAppId wraps the raw id in a
 * LoanId.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.getBoolean
import com.ralmetia.common.util.getInt
import com.ralmetia.common.util.getStringOrNull
import com.ralmetia.common.util.requestConverter
import com.ralmetia.common.util.responseConverter
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class LoanAppStatus(
    val loanApp: LoanId? = null,
    val inProgress: Boolean = false,
    val hasLoan: Boolean = false,
    val allowChanges: Boolean = false,
    val rejected: Boolean = false,
    val useEmbedded: Boolean = false,
    val phasesComplete: Int = 0,
    val totalPhases: Int = 1,
    val submitted: Boolean = false,
) {

    /**
     * The keys match those the parser reads, with inProgress stored as "started", so parsing a
     * serialized map again gives the same flags and counts.
     */
    fun toSerializedMap(): Map<String, Any?> {
        return mapOf(
            "loan_app_id" to loanApp?.id,
            "started" to inProgress,
            "has_loan" to hasLoan,
            "use_embedded" to useEmbedded,
            "allow_changes" to allowChanges,
            "rejected" to rejected,
            "phases_complete" to phasesComplete,
            "total_phases" to totalPhases,
            "submitted" to submitted,
        )
    }

    companion object {

        /**
         * Missing keys fall back to the same values as the constructor defaults, including 1 for
         * total_phases.
         */
        private val parser: (JSONObject) -> LoanAppStatus = {
            LoanAppStatus(
                loanApp = fromLoanAppId(it.getStringOrNull("loan_app_id")),
                inProgress = it.getBoolean("started", false),
                hasLoan = it.getBoolean("has_loan", false),
                useEmbedded = it.getBoolean("use_embedded", false),
                allowChanges = it.getBoolean("allow_changes", false),
                rejected = it.getBoolean("rejected", false),
                phasesComplete = it.getInt("phases_complete", 0),
                totalPhases = it.getInt("total_phases", 1),
                submitted = it.getBoolean("submitted", false),
            )
        }

        val converter: Converter<ResponseBody, LoanAppStatus> = responseConverter(parser = parser)

        private val serializer = requestConverter(LoanAppStatus::toSerializedMap)

        /**
         * A null id gives a null LoanId; any other string is tagged with the loan application
         * source.
         */
        fun fromLoanAppId(loanAppId: String?): LoanId? {
            if (loanAppId == null) return null
            return LoanId(LoanSource.LOAN_APP, loanAppId)
        }
    }
}
