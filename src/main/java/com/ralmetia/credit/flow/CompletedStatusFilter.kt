/*
 * Passes only statuses marked completed, so the order poll hands just the final status to its
 * subscriber.
 */
package com.ralmetia.credit.flow

import com.ralmetia.credit.CreditReportStatus
import io.reactivex.functions.Predicate

internal object CompletedStatusFilter : Predicate<CreditReportStatus> {

    override fun test(it: CreditReportStatus): Boolean {
        return it.completed
    }

}
