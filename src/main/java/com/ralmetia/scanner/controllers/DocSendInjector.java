package com.ralmetia.scanner.controllers;

import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.dispatch.ProgressStream;
import com.ralmetia.contact.sharing.ContactsActivityTarget;
import com.ralmetia.contact.sharing.ContactsCache;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.contact.serialization.ContactRepository2;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.AssignmentService;
import com.ralmetia.loans.client.util.EncryptedImageStore;
import com.ralmetia.loans.client.util.LoanService;
import com.ralmetia.scanner.utils.DocumentUploader;
import com.ralmetia.scanner.utils.SavedDocsRepository;
import com.ralmetia.scanner.utils.ScannerUtils;

/**
 * Field setters for DocSendActivity; method and parameter names do not match the field they fill,
 * so the target field is the one to trust. Each call only assigns, so any field whose setter is
 * never called stays null.
 */
public final class DocSendInjector {
    public static void injectDocClient(DocSendActivity instance, AssignmentService docClient) {
        // The AssignmentService lands in loanRepository.
        instance.loanRepository = docClient;
    }

    public static void injectSessionStore(DocSendActivity instance, CustomStringProvider sessionStore) {
        // The CustomStringProvider lands in remoteConfig.
        instance.cRes = sessionStore;
    }

    public static void injectApiClient(DocSendActivity instance, ContactsCache apiClient) {
        // The ContactsCache lands in contactSelectionCache.
        instance.contactSelectionCache = apiClient;
    }

    public static void injectNetworkClient(DocSendActivity instance, ContactRepository2 networkClient) {
        instance.contactsRepository = networkClient;
    }

    public static void injectCache(DocSendActivity instance, ContactsActivityTarget cache) {
        // The ContactsActivityTarget lands in contactsResolver.
        instance.contactsResolver = cache;
    }

    public static void injectLoanManager(DocSendActivity instance, EncryptedImageStore loanManager) {
        // The EncryptedImageStore lands in loanFeatures.
        instance.loanFeatures = loanManager;
    }

    public static void injectScanHelper(DocSendActivity instance, SavedDocsRepository scanHelper) {
        instance.docsDatabase = scanHelper;
    }

    public static void injectLoanRepo(DocSendActivity instance, LoanService loanRepo) {
        // The LoanService lands in loanUtils, not loanRepository.
        instance.loanUtils = loanRepo;
    }

    public static void injectDataModel(DocSendActivity instance, SettingsStore dataModel) {
        instance.prefs = dataModel;
    }

    public static void injectPrefs(DocSendActivity instance, ProfileLoader prefs) {
        // Despite the name, this fills contactSource, not prefs.
        instance.contactSource = prefs;
    }

    public static void injectTokenStore(DocSendActivity instance, ProgressStream tokenStore) {
        instance.progressStream = tokenStore;
    }

    public static void injectUtils(DocSendActivity instance, ScannerUtils utils) {
        instance.scannerUtils = utils;
    }

    public static void injectAuthManager(DocSendActivity instance, SessionStorage authManager) {
        instance.authUtils = authManager;
    }

    public static void injectUploader(DocSendActivity instance, DocumentUploader uploader) {
        // The DocumentUploader lands in transporter.
        instance.transporter = uploader;
    }
}
