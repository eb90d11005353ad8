/*
 * Turns the loan folder fragment and its document entries into client model objects. Missing
 * names, notes, counts, view flags and statuses get defaults: an empty string, zero, false or
 * UNDEFINED.
 */
package unnamed

import com.ralmetia.loans.client.model.DocStatus
import com.ralmetia.loans.client.model.LoanDoc
import com.ralmetia.loans.client.model.LoanDocFolder
import fragment.LoanDocFolderFragment as LoanRecord

internal fun LoanRecord.Doc.toLoanDoc() = LoanDoc(
    id = id,
    guid = guid,
    title = title,
    name = name ?: "",
    notes = notes ?: "",
    docStatus = DocStatus.fromString(statusString) ?: DocStatus.UNDEFINED,
    date = date,
    canView = canView ?: false,
    imageUrl = imageUrl
)

/**
 * Null entries in loanDocs are dropped by mapNotNull, and a missing list becomes an empty mutable
 * list. The raw status string is kept alongside its parsed enum.
 */
internal fun LoanRecord.toLoanDocFolder() = LoanDocFolder(
    borrowerCompleteCount = borrowerCompleteCount ?: 0,
    borrowerMarkedCompleteAt = borrowerMarkedCompletedAt,
    guid = guid,
    docs = loanDocs?.mapNotNull { it?.toLoanDoc() } ?: mutableListOf(),
    name = name ?: "",
    loanProcessStatus = DocStatus.fromString(status) ?: DocStatus.UNDEFINED,
    loanProcessStatusString = status ?: "",
    loanProcessMessage = statusMessage ?: "",
)
