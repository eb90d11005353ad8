package com.ralmetia.scanner.controllers;

import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.contact.serialization.ContactRepository2;
import com.ralmetia.loans.client.util.LoanDocsRepository;
import com.ralmetia.loans.client.util.LoanService;
import com.ralmetia.scanner.utils.RecommendationRepository;

/**
 * Field setters for DocNameChooserDialog; names of methods and parameters differ from the fields
 * they fill, and each call only assigns.
 */
public final class ScanFlowInjector {
    public static void injectSessionStore(DocNameChooserDialog instance, CustomStringProvider sessionStore) {
        instance.cRes = sessionStore;
    }

    public static void injectNetworkClient(DocNameChooserDialog instance, ContactRepository2 networkClient) {
        instance.contactsRepository = networkClient;
    }

    /**
     * The RecommendationRepository lands in docRecommendationProvider.
     */
    public static void injectImageLoader(DocNameChooserDialog instance, RecommendationRepository imageLoader) {
        instance.docRecommendationProvider = imageLoader;
    }

    public static void injectLoanService(DocNameChooserDialog instance, LoanDocsRepository loanService) {
        // The LoanDocsRepository lands in loanRequestUtils.
        instance.loanRequestUtils = loanService;
    }

    public static void injectLoanRepo(DocNameChooserDialog instance, LoanService loanRepo) {
        instance.loanUtils = loanRepo;
    }

    public static void injectPrefs(DocNameChooserDialog instance, ProfileLoader prefs) {
        // Despite the name, this fills contactCache with a ProfileLoader.
        instance.contactCache = prefs;
    }

    public static void injectAuthManager(DocNameChooserDialog instance, SessionStorage authManager) {
        instance.sessionStorage = authManager;
    }

    public static void injectUserSession(DocNameChooserDialog instance, UserPermissions userSession) {
        instance.userPermissions = userSession;
    }
}
