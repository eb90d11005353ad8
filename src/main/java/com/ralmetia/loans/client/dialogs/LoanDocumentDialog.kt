package com.ralmetia.loans.client.dialogs

/** Older name of [LoanDocumentSheet], kept by the screen injector. */
typealias LoanDocumentDialog = LoanDocumentSheet
