/*
 * Assigns six dependencies, including the GlobalApplication itself, to a LoanDocFolderChooser
 * through independent setters that only write fields.
 */
package com.ralmetia.scanner.controllers;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.contact.serialization.ContactRepository2;
import com.ralmetia.loans.client.util.LoanDocsRepository;

public final class ScannerServiceInjector {
    /**
     * injectApplication keeps the GlobalApplication in app; nothing here checks that it is
     * non-null.
     */
    public static void injectApplication(LoanDocFolderChooser instance, GlobalApplication application) {
        instance.app = application;
    }

    public static void injectCRes(LoanDocFolderChooser instance, CustomStringProvider customStringProvider) {
        instance.cRes = customStringProvider;
    }

    /**
     * The ContactRepository2 goes to contactsRepository, matching DocSendInjector and
     * ScanFlowInjector.
     */
    public static void injectNetworkClient(LoanDocFolderChooser instance, ContactRepository2 contactRepository) {
        instance.contactsRepository = contactRepository;
    }

    public static void injectLoanRequestUtils(LoanDocFolderChooser instance, LoanDocsRepository loanDocsRepository) {
        instance.loanRequestUtils = loanDocsRepository;
    }

    /**
     * SessionStorage is stored as sessionStorage here, and UserPermissions as userPermissions
     * below, the same field names ScanFlowInjector uses.
     */
    public static void injectAuthManager(LoanDocFolderChooser instance, SessionStorage sessionStorage) {
        instance.sessionStorage = sessionStorage;
    }

    public static void injectUserSession(LoanDocFolderChooser instance, UserPermissions userPermissions) {
        instance.userPermissions = userPermissions;
    }
}
