package com.ralmetia.scanner.controllers;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.contact.serialization.ContactRepository2;
import com.ralmetia.loans.client.util.LoanDocsRepository;

/**
 * Field setters for LoanDocFolderChooser; each only assigns, so unset fields stay null.
 */
public final class ScannerServiceInjector {
    public static void injectApplication(LoanDocFolderChooser instance, GlobalApplication application) {
        instance.app = application;
    }

    public static void injectSessionStore(LoanDocFolderChooser instance, CustomStringProvider sessionStore) {
        // The CustomStringProvider lands in resources.
        instance.cRes = sessionStore;
    }

    public static void injectNetworkClient(LoanDocFolderChooser instance, ContactRepository2 networkClient) {
        instance.contactsRepository = networkClient;
    }

    public static void injectLoanService(LoanDocFolderChooser instance, LoanDocsRepository loanService) {
        // The LoanDocsRepository lands in loanRequestUtils.
        instance.loanRequestUtils = loanService;
    }

    public static void injectAuthManager(LoanDocFolderChooser instance, SessionStorage authManager) {
        instance.sessionStorage = authManager;
    }

    public static void injectUserSession(LoanDocFolderChooser instance, UserPermissions userSession) {
        instance.userPermissions = userSession;
    }
}
