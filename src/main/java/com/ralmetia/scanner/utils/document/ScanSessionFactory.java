/*
 * Supplies DocumentDetector objects: get creates a new detector with newInstance, fetches one
 * OpenCvLoaderUtil from the held provider and passes both to ScanSessionInjector.injectConfig,
 * which stores the loader in the detector. Each get call returns a new detector.
 */
package com.ralmetia.scanner.utils.document;

import com.ralmetia.scanner.utils.OpenCvLoaderUtil;

import javax.inject.Provider;

/**
 * Creates {@link DocumentDetector} instances and injects their members.
 */
public final class ScanSessionFactory implements Provider<DocumentDetector> {
    private final Provider<OpenCvLoaderUtil> openCvLoaderUtilProvider;

    public ScanSessionFactory(Provider<OpenCvLoaderUtil> openCvLoaderUtilProvider) {
        this.openCvLoaderUtilProvider = openCvLoaderUtilProvider;
    }

    public static ScanSessionFactory create(Provider<OpenCvLoaderUtil> openCvLoaderUtilProvider) {
        return new ScanSessionFactory(openCvLoaderUtilProvider);
    }

    public static DocumentDetector newInstance() {
        return new DocumentDetector();
    }

    @Override
    public DocumentDetector get() {
        DocumentDetector detector = newInstance();
        // The loader is set only after the detector's constructor has returned.
        ScanSessionInjector.injectConfig(detector, openCvLoaderUtilProvider.get());
        return detector;
    }
}
