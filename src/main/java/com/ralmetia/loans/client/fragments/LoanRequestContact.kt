package com.ralmetia.loans.client.fragments

import com.ralmetia.contacts.Contact
import com.ralmetia.loans.client.model.LoanRequestViewModel

/** The app user whose documents are shown, once loaded. */
internal val LoanRequestViewModel.contact: Contact? get() = currentContact
