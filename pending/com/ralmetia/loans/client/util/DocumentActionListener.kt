package com.ralmetia.loans.client.util

import com.ralmetia.customform.FormRequest
import com.ralmetia.loans.client.model.LoanDoc
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId

/**
 * Callbacks for actions taken on loan documents and their folders.
 */
interface DocumentActionListener {
    fun onDocumentSelected(doc: LoanDoc)

    fun onDocumentDeleted(doc: LoanDoc)

    /**
     * A null filePath is allowed here but not for scanDoc.
     */
    fun uploadDoc(it: LoanDocFolder, filePath: String?, docName: String? = null)

    fun scanDoc(it: LoanDocFolder, filePath: String, docName: String? = null)

    fun onError(it: FormRequest)

    fun onDocumentUpdated(loanId: LoanId)

    fun onDocumentViewed(doc: LoanDoc)

    fun onDocumentOpened(doc: LoanDoc)

    fun onDocumentShared(doc: LoanDoc)
}
