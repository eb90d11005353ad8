/*
 * Assembles a DocumentUploader from six dependencies: settings, session storage, the encrypted
 * image store, scanner utilities, service clients and user permissions. The instance form holds
 * one provider per dependency and resolves all six on each get(), while newInstance takes ready
 * objects from callers that already have them. Both paths reach the same DocumentUploader
 * constructor with the arguments in one fixed order.
 */
package com.ralmetia.scanner.utils;

import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.EncryptedImageStore;
import javax.inject.Provider;

public final class ScanProcessorFactory implements Provider<DocumentUploader> {
    /**
     * Field names do not match the types they hold: loanManagerProvider supplies
     * EncryptedImageStore, dataModelProvider SettingsStore, authProvider SessionStorage and
     * sessionProvider ServiceClients.
     */
    private final Provider<UserPermissions> userSessionProvider;
    private final Provider<EncryptedImageStore> loanManagerProvider;
    private final Provider<SettingsStore> dataModelProvider;
    private final Provider<SessionStorage> authProvider;
    private final Provider<ServiceClients> sessionProvider;
    private final Provider<ScannerUtils> scannerUtilsProvider;

    public ScanProcessorFactory(Provider<SettingsStore> dataModelProvider, Provider<SessionStorage> authProvider, Provider<EncryptedImageStore> loanManagerProvider, Provider<ScannerUtils> scannerUtilsProvider, Provider<ServiceClients> sessionProvider, Provider<UserPermissions> userSessionProvider) {
        this.dataModelProvider = dataModelProvider;
        this.authProvider = authProvider;
        this.loanManagerProvider = loanManagerProvider;
        this.scannerUtilsProvider = scannerUtilsProvider;
        this.sessionProvider = sessionProvider;
        this.userSessionProvider = userSessionProvider;
    }

    public static ScanProcessorFactory create(Provider<SettingsStore> dataModelProvider, Provider<SessionStorage> authProvider, Provider<EncryptedImageStore> loanManagerProvider, Provider<ScannerUtils> scannerUtilsProvider, Provider<ServiceClients> sessionProvider, Provider<UserPermissions> userSessionProvider){
        return new ScanProcessorFactory(dataModelProvider, authProvider, loanManagerProvider, scannerUtilsProvider, sessionProvider, userSessionProvider);
    }

    public static DocumentUploader newInstance(SettingsStore scannerDataModel, SessionStorage authManager, EncryptedImageStore loanManager, ScannerUtils scannerHelper, ServiceClients loanApi, UserPermissions userSession){
        return new DocumentUploader(scannerDataModel, authManager, loanManager, scannerHelper, loanApi, userSession);
    }

    @Override
    public DocumentUploader get() {
        // Providers are called left to right in constructor order, so one that throws keeps the
        // later ones from being asked and no uploader is built.
        return newInstance(dataModelProvider.get(), authProvider.get(), loanManagerProvider.get(), scannerUtilsProvider.get(), sessionProvider.get(), userSessionProvider.get());
    }
}
