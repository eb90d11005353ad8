package com.ralmetia.activityfeed.loans

import com.apollographql.apollo.api.Response
import com.ralmetia.domain.models.ButtonData
import unnamed.GetLoanAppButtonDataQuery

object ProfileConverters {
    /** The home screen's loan application button; a response without one gives a blank button, which the screen hides. */
    fun convertProfile(response: Response<GetLoanAppButtonDataQuery.Data>): ButtonData {
        val button = response.data?.loanAppButton
        return ButtonData(
            text = button?.text.orEmpty(),
            buttonText = button?.buttonText.orEmpty(),
            isMultiLoan = button?.isMultiLoan ?: false,
            loanAppId = button?.loanAppId.orEmpty()
        )
    }
}
