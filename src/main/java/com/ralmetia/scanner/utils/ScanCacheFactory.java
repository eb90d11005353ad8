package com.ralmetia.scanner.utils;

import com.ralmetia.GlobalApplication;
import j3.a.a;

/**
 * Builds a SavedDocsRepository; each get returns a new instance.
 */
public final class ScanCacheFactory implements a<SavedDocsRepository> {
    private final a<ScanRepository> scanStoreProvider;
    private final a<GlobalApplication> applicationProvider;

    public ScanCacheFactory(a<GlobalApplication> applicationProvider, a<ScanRepository> scanStoreProvider) {
        this.applicationProvider = applicationProvider;
        this.scanStoreProvider = scanStoreProvider;
    }

    public static ScanCacheFactory create(a<GlobalApplication> applicationProvider, a<ScanRepository> scanStoreProvider){
        return new ScanCacheFactory(applicationProvider, scanStoreProvider);
    }

    /**
     * Argument order must match the SavedDocsRepository constructor: application, then scan
     * repository.
     */
    public static SavedDocsRepository newInstance(GlobalApplication application, ScanRepository scanStore){
        return new SavedDocsRepository(application, scanStore);
    }

    @Override
    public SavedDocsRepository get() {
        return newInstance(applicationProvider.get(), scanStoreProvider.get());
    }
}
