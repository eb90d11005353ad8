/*
 * Builds SavedDocsRepository objects from a GlobalApplication and a ScanRepository, either
 * directly through newInstance or through get(), which asks both held providers at call time.
 */
package com.ralmetia.scanner.utils;

import com.ralmetia.GlobalApplication;
import javax.inject.Provider;

public final class ScanCacheFactory implements Provider<SavedDocsRepository> {
    private final Provider<ScanRepository> scanStoreProvider;
    private final Provider<GlobalApplication> applicationProvider;

    /**
     * The providers are only stored here, so a null one fails with NullPointerException on the
     * first get() rather than during construction.
     */
    public ScanCacheFactory(Provider<GlobalApplication> applicationProvider, Provider<ScanRepository> scanStoreProvider) {
        this.applicationProvider = applicationProvider;
        this.scanStoreProvider = scanStoreProvider;
    }

    public static ScanCacheFactory create(Provider<GlobalApplication> applicationProvider, Provider<ScanRepository> scanStoreProvider){
        return new ScanCacheFactory(applicationProvider, scanStoreProvider);
    }

    public static SavedDocsRepository newInstance(GlobalApplication application, ScanRepository scanStore){
        return new SavedDocsRepository(application, scanStore);
    }

    /**
     * Each call builds a new SavedDocsRepository; whether the application and repository are
     * shared across calls depends on the providers.
     */
    @Override
    public SavedDocsRepository get() {
        return newInstance(applicationProvider.get(), scanStoreProvider.get());
    }
}
