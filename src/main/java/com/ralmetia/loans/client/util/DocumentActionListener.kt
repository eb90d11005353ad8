/*
 * Callback contract through which document screens report user actions on loan documents and
 * folders back to a host. Only onDocumentSelected has a default body, and it forwards to
 * openDocument, so an implementer that overrides openDocument also changes what selection does.
 */
package com.ralmetia.loans.client.util

import com.ralmetia.customform.FormRequest
import com.ralmetia.loans.client.model.LoanDoc
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId

interface DocumentActionListener {
    fun openDocument(doc: LoanDoc)

    /** Selecting a document opens it. */
    fun onDocumentSelected(doc: LoanDoc) = openDocument(doc)

    fun onDocumentDeleted(doc: LoanDoc)

    /** [event] names the analytics event of the upload. */
    fun uploadDoc(folder: LoanDocFolder?, event: String, appUserGuid: String? = null)

    /**
     * Takes the same arguments as uploadDoc, and appUserGuid is null when omitted.
     */
    fun scanDoc(folder: LoanDocFolder?, event: String, appUserGuid: String? = null)

    fun onError(formType: FormRequest)

    fun onDocumentUpdated(loanID: LoanId)

    fun onDocumentViewed(doc: LoanDoc?)

    fun onDocumentOpened(doc: LoanDoc)

    fun onDocumentShared(doc: LoanDoc)
}
