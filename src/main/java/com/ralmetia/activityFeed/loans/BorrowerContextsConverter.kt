package com.ralmetia.activityfeed.loans

import com.apollographql.apollo.api.Response
import com.ralmetia.auth.models.BorrowerContext
import com.ralmetia.proto.BorrowerContext as AccountContext
import unnamed.BorrowerContextsQuery

/**
 * One property card per loan or loan application the borrower can pick, in response order; picking
 * a card stores the context built from it, the same way as [convertCheck]: a loan wins over a loan
 * application. A context that holds only the user (no loan, no application) is the user's own, where
 * a new application starts: it shows as the picker's small button, which opens StartLoanAppDialog.
 */
fun convert(apolloResponse: Response<BorrowerContextsQuery.Data>): List<BorrowerContext> =
    apolloResponse.data()?.contextPickerContexts.orEmpty().filterNotNull().map { item ->
        if (item.loanGuid == null && item.loanAppGuid == null)
            return@map BorrowerContext.SmallButtonContext(item.sideMenuTitle, "sn-icon-plus-circle", null, null)
        val type = when {
            item.loanGuid != null -> AccountContext.BorrowerContextType.LOAN
            item.loanAppGuid != null -> AccountContext.BorrowerContextType.LOAN_APP
            else -> AccountContext.BorrowerContextType.USER
        }
        val context = AccountContext.newBuilder()
            .setType(type)
            .setGuid(item.loanGuid ?: item.loanAppGuid ?: item.appUserGuid)
            .setSideMenuTitle(item.sideMenuTitle)
            .setSideMenuSubtitle(item.sideMenuSubtitle)
            .setShowSwitchLoan(item.showSwitchLoan ?: true)
            .setAppUserGuid(item.appUserGuid)
            .setLoanGuid(item.loanGuid)
            .setUserLoanAppGuid(item.loanAppGuid)
            .build()
        BorrowerContext.PropertyContext(
            item.sideMenuTitle, item.sideMenuSubtitle, null, null, null, null, null,
            alertCount = item.alertCount ?: 0, alertColor = item.alertColor, context = context
        )
    }
