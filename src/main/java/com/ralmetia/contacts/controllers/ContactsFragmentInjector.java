/*
 * Two setters fill a ContactPickerActivity with a ContactsCache and a LoanService, each by plain
 * assignment with no null check.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.contact.sharing.ContactsCache;
import com.ralmetia.loans.client.util.LoanService;

public final class ContactsFragmentInjector {

    /**
     * The cache is kept in contactSelectionCache, not a field named after the setter or the type.
     */
    public static void setContactRepository(ContactPickerActivity cFragment, ContactsCache contactCache) {
        cFragment.contactSelectionCache = contactCache;
    }

    public static void setLoanRepository(ContactPickerActivity cFragment, LoanService loanUtils) {
        cFragment.loanUtils = loanUtils;
    }
}
