/*
 * Assembles a ScannerUtils from nine dependencies: OpenCvLoaderUtil, DocumentDetector,
 * ImageFilter, ImageDeskewer, the application, SavedDocsRepository, ScanRepository,
 * AnalyticsTracker and EncryptedImageStore. Several of these types are built by other factories in
 * this package, such as ImageFilter by ScanWorkerFactory, ImageDeskewer by ScanTaskFactory and
 * SavedDocsRepository by ScanCacheFactory. The constructor, create, newInstance and get all keep
 * one parameter order, and get() resolves each provider once per call before delegating to
 * newInstance.
 */
package com.ralmetia.scanner.utils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.loans.client.util.EncryptedImageStore;
import com.ralmetia.scanner.utils.document.DocumentDetector;
import javax.inject.Provider;

public final class ScannerUtilsFactory implements Provider<ScannerUtils> {
    /**
     * Field names diverge from their types: scanUiProvider holds the DocumentDetector,
     * scanWorkerProvider the ImageFilter, scanTaskProvider the ImageDeskewer, configProvider the
     * ScanRepository and sessionProvider the AnalyticsTracker.
     */
    private final Provider<SavedDocsRepository> scanCacheProvider;
    private final Provider<DocumentDetector> scanUiProvider;
    private final Provider<ImageFilter> scanWorkerProvider;
    private final Provider<ScanRepository> configProvider;
    private final Provider<AnalyticsTracker> sessionProvider;
    private final Provider<OpenCvLoaderUtil> scanEngineProvider;
    private final Provider<ImageDeskewer> scanTaskProvider;
    private final Provider<EncryptedImageStore> loanManagerProvider;
    private final Provider<GlobalApplication> applicationProvider;

    public ScannerUtilsFactory(Provider<OpenCvLoaderUtil> scanEngineProvider, Provider<DocumentDetector> cameraHelperProvider,
                               Provider<ImageFilter> scanWorkerProvider, Provider<ImageDeskewer> scanTaskProvider,
                               Provider<GlobalApplication> applicationProvider, Provider<SavedDocsRepository> scanCacheProvider, Provider<ScanRepository> configProvider, Provider<AnalyticsTracker> sessionProvider,
                               Provider<EncryptedImageStore> loanManagerProvider) {
        this.scanEngineProvider = scanEngineProvider;
        // The cameraHelperProvider parameter is kept as scanUiProvider, while the other eight keep
        // their parameter names.
        this.scanUiProvider = cameraHelperProvider;
        this.scanWorkerProvider = scanWorkerProvider;
        this.scanTaskProvider = scanTaskProvider;
        this.applicationProvider = applicationProvider;
        this.scanCacheProvider = scanCacheProvider;
        this.configProvider = configProvider;
        this.sessionProvider = sessionProvider;
        this.loanManagerProvider = loanManagerProvider;
    }

    public static ScannerUtilsFactory create(Provider<OpenCvLoaderUtil> scanEngineProvider, Provider<DocumentDetector> cameraHelperProvider,
                                             Provider<ImageFilter> scanWorkerProvider, Provider<ImageDeskewer> scanTaskProvider,
                                             Provider<GlobalApplication> applicationProvider, Provider<SavedDocsRepository> scanCacheProvider,
                                             Provider<ScanRepository> configProvider, Provider<AnalyticsTracker> sessionProvider,
                                             Provider<EncryptedImageStore> loanManagerProvider){
        return new ScannerUtilsFactory(scanEngineProvider, cameraHelperProvider, scanWorkerProvider, scanTaskProvider, applicationProvider,
                scanCacheProvider, configProvider, sessionProvider, loanManagerProvider);
    }

    /**
     * Arguments pass straight through in the order the ScannerUtils constructor declares them.
     */
    public static ScannerUtils newInstance(OpenCvLoaderUtil scanEngine, DocumentDetector cameraHelper, ImageFilter scanWorker,
                                           ImageDeskewer scanTask, GlobalApplication application, SavedDocsRepository scanCache, ScanRepository scanConfig,
                                           AnalyticsTracker eventTracker, EncryptedImageStore loanManager){
        return new ScannerUtils(scanEngine, cameraHelper, scanWorker, scanTask, application,
                scanCache, scanConfig, eventTracker, loanManager);
    }

    @Override
    public ScannerUtils get() {
        // A provider that throws stops the call before ScannerUtils is built, and the providers
        // after it in this list are not asked.
        return newInstance(scanEngineProvider.get(), scanUiProvider.get(), scanWorkerProvider.get(),
                scanTaskProvider.get(), applicationProvider.get(), scanCacheProvider.get(),
                configProvider.get(), sessionProvider.get(), loanManagerProvider.get());
    }
}
