/*
 * Builds ImageDeskewer objects, each around an OpenCvLoaderUtil taken from the held provider when
 * get() is called.
 */
package com.ralmetia.scanner.utils;

import javax.inject.Provider;

public final class ScanTaskFactory implements Provider<ImageDeskewer> {
    private final Provider<OpenCvLoaderUtil> scanEngineProvider;

    public ScanTaskFactory(Provider<OpenCvLoaderUtil> scanEngineProvider) {
        this.scanEngineProvider = scanEngineProvider;
    }

    public static ScanTaskFactory create(Provider<OpenCvLoaderUtil> scanEngineProvider){
        return new ScanTaskFactory(scanEngineProvider);
    }

    public static ImageDeskewer newInstance(OpenCvLoaderUtil scanEngine){
        return new ImageDeskewer(scanEngine);
    }

    /**
     * If the provider is a ScanEngineFactory, each deskewer gets its own OpenCvLoaderUtil, because
     * that factory creates a new one per call.
     */
    @Override
    public ImageDeskewer get() {
        return newInstance(scanEngineProvider.get());
    }
}
