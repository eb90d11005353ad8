/*
 * Supplies eight dependencies to a DocNameChooserDialog, each through its own static setter that
 * writes one field and returns. The setters are independent, so any subset may be called in any
 * order, and a field left unset keeps its default null.
 */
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
 * Field setters for DocNameChooserDialog; method names differ from the fields they fill, and each
 * call only assigns.
 */
public final class ScanFlowInjector {
    public static void injectCRes(DocNameChooserDialog instance, CustomStringProvider customStringProvider) {
        instance.cRes = customStringProvider;
    }

    /**
     * The ContactRepository2 goes to contactsRepository, the same field
     * DocSendInjector.injectNetworkClient fills.
     */
    public static void injectNetworkClient(DocNameChooserDialog instance, ContactRepository2 contactRepository) {
        instance.contactsRepository = contactRepository;
    }

    public static void injectDocRecommendationProvider(DocNameChooserDialog instance, RecommendationRepository recommendationRepository) {
        instance.docRecommendationProvider = recommendationRepository;
    }

    /**
     * loanRequestUtils receives a LoanDocsRepository, not a utility type.
     */
    public static void injectLoanRequestUtils(DocNameChooserDialog instance, LoanDocsRepository loanDocsRepository) {
        instance.loanRequestUtils = loanDocsRepository;
    }

    /**
     * loanUtils holds a LoanService, the same pairing as in DocSendInjector.injectLoanRepo.
     */
    public static void injectLoanRepo(DocNameChooserDialog instance, LoanService loanService) {
        instance.loanUtils = loanService;
    }

    public static void injectProfileLoader(DocNameChooserDialog instance, ProfileLoader profileLoader) {
        instance.profileLoader = profileLoader;
    }

    /**
     * Here SessionStorage goes into sessionStorage, while DocSendInjector puts the same type into
     * authUtils.
     */
    public static void injectAuthManager(DocNameChooserDialog instance, SessionStorage sessionStorage) {
        instance.sessionStorage = sessionStorage;
    }

    /**
     * injectUserSession passes UserPermissions into userPermissions, as ScannerServiceInjector
     * does.
     */
    public static void injectUserSession(DocNameChooserDialog instance, UserPermissions userPermissions) {
        instance.userPermissions = userPermissions;
    }
}
