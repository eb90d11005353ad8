package com.ralmetia.activityfeed.loans

import com.ralmetia.loans.client.model.VOAAccount
import com.ralmetia.loans.client.model.VOAResponse
import fragment.VoaFields

/**
 * The report of one verification order. The order's guid is the order guid; missing flags count
 * as false and missing accounts as none.
 */
fun VoaFields.toVoaResponse(): VOAResponse = VOAResponse(
    accounts = accountReport?.accounts?.filterNotNull()?.map(VOAAccount.converter) ?: emptyList(),
    orderGuid = guid,
    appUserGuid = accountReport?.appUserGuid,
    voaType = voaType ?: accountReport?.voaType,
    reportRefreshedAt = reportRefreshedAt,
    reportReadyAt = reportReadyAt,
    reportReady = reportReady == true,
    allowRefresh = allowRefresh == true,
    refreshable = reportIsRefreshable == true
)
