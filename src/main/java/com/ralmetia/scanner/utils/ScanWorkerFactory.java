/*
 * Produces ImageFilter objects from an ImageBinarizer and an OpenCvLoaderUtil, both fetched from
 * providers at get() time.
 */
package com.ralmetia.scanner.utils;

import javax.inject.Provider;

public final class ScanWorkerFactory implements Provider<ImageFilter> {
    /**
     * scanStoreProvider supplies ImageBinarizer, the type ScanStoreFactory builds, even though its
     * name points at a store.
     */
    private final Provider<ImageBinarizer> scanStoreProvider;
    private final Provider<OpenCvLoaderUtil> scanEngineProvider;

    public ScanWorkerFactory(Provider<ImageBinarizer> scanStoreProvider, Provider<OpenCvLoaderUtil> scanEngineProvider) {
        this.scanStoreProvider = scanStoreProvider;
        this.scanEngineProvider = scanEngineProvider;
    }

    public static ScanWorkerFactory create(Provider<ImageBinarizer> scanStoreProvider, Provider<OpenCvLoaderUtil> scanEngineProvider){
        return new ScanWorkerFactory(scanStoreProvider, scanEngineProvider);
    }

    public static ImageFilter newInstance(ImageBinarizer scanDataModel, OpenCvLoaderUtil scanEngine){
        return new ImageFilter(scanDataModel, scanEngine);
    }

    @Override
    public ImageFilter get() {
        // The binarizer is requested before the engine, and newInstance keeps that order for the
        // ImageFilter constructor.
        return newInstance(scanStoreProvider.get(), scanEngineProvider.get());
    }
}
