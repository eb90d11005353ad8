/*
 * Tells the poll in CreditOrderFlow to stop once a status is completed; that status is still
 * emitted.
 */
package com.ralmetia.credit.flow

import com.ralmetia.credit.CreditReportStatus
import io.reactivex.functions.Predicate

internal object ProgressCompletedFilter : Predicate<CreditReportStatus> {
    override fun test(it: CreditReportStatus): Boolean {
        return it.completed
    }
}
