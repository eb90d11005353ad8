/*
 * Wires fourteen collaborators into a DocSendActivity, one field per static method, with no
 * ordering between calls and no null checks. Calling a setter a second time simply overwrites the
 * earlier value. Several parameters reach fields whose names point elsewhere, so a rename on
 * either side must keep the pairings noted below.
 */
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
 * Field setters for DocSendActivity; method names do not match the field they fill, so the target
 * field is the one to trust. Each call only assigns, so any field whose setter is
 * never called stays null.
 */
public final class DocSendInjector {
    /**
     * injectDocClient is the only setter for assignmentService and takes an AssignmentService.
     */
    public static void injectDocClient(DocSendActivity instance, AssignmentService assignmentService) {
        instance.assignmentService = assignmentService;
    }

    public static void injectCRes(DocSendActivity instance, CustomStringProvider customStringProvider) {
        // The CustomStringProvider lands in cRes.
        instance.cRes = customStringProvider;
    }

    /**
     * To find where contactSelectionCache gets its ContactsCache, search for injectApiClient.
     */
    public static void injectApiClient(DocSendActivity instance, ContactsCache contactsCache) {
        instance.contactSelectionCache = contactsCache;
    }

    /**
     * injectNetworkClient supplies contactsRepository with a ContactRepository2, the same pairing
     * ScanFlowInjector and ScannerServiceInjector use.
     */
    public static void injectNetworkClient(DocSendActivity instance, ContactRepository2 contactRepository) {
        instance.contactsRepository = contactRepository;
    }

    /**
     * injectCache is what fills contactsResolver, and its argument is a ContactsActivityTarget.
     */
    public static void injectCache(DocSendActivity instance, ContactsActivityTarget contactsActivityTarget) {
        instance.contactsResolver = contactsActivityTarget;
    }

    public static void injectEncryptedImageStore(DocSendActivity instance, EncryptedImageStore encryptedImageStore) {
        instance.encryptedImageStore = encryptedImageStore;
    }

    /**
     * docsDatabase is filled by injectScanHelper with a SavedDocsRepository.
     */
    public static void injectScanHelper(DocSendActivity instance, SavedDocsRepository savedDocsRepository) {
        instance.docsDatabase = savedDocsRepository;
    }

    public static void injectLoanRepo(DocSendActivity instance, LoanService loanService) {
        // The LoanService lands in loanUtils.
        instance.loanUtils = loanService;
    }

    public static void injectPrefs(DocSendActivity instance, SettingsStore settingsStore) {
        instance.prefs = settingsStore;
    }

    /**
     * The ProfileLoader goes to contactSource here, while ScanFlowInjector stores the same type in
     * profileLoader.
     */
    public static void injectContactSource(DocSendActivity instance, ProfileLoader profileLoader) {
        instance.contactSource = profileLoader;
    }

    public static void injectProgressStream(DocSendActivity instance, ProgressStream progressStream) {
        instance.progressStream = progressStream;
    }

    public static void injectUtils(DocSendActivity instance, ScannerUtils scannerUtils) {
        instance.scannerUtils = scannerUtils;
    }

    /**
     * SessionStorage lands in authUtils here, whereas ScanFlowInjector and ScannerServiceInjector
     * store it in a field named sessionStorage.
     */
    public static void injectAuthManager(DocSendActivity instance, SessionStorage sessionStorage) {
        instance.authUtils = sessionStorage;
    }

    /**
     * transporter is the field that receives the DocumentUploader.
     */
    public static void injectUploader(DocSendActivity instance, DocumentUploader uploader) {
        instance.transporter = uploader;
    }
}
