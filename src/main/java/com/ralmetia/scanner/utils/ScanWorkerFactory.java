package com.ralmetia.scanner.utils;

import j3.a.a;

/**
 * Builds an ImageFilter from an ImageBinarizer and an OpenCvLoaderUtil; no caching, so each get is
 * a fresh filter.
 */
public final class ScanWorkerFactory implements a<ImageFilter> {
    private final a<ImageBinarizer> scanStoreProvider;
    private final a<OpenCvLoaderUtil> scanEngineProvider;

    public ScanWorkerFactory(a<ImageBinarizer> scanStoreProvider, a<OpenCvLoaderUtil> scanEngineProvider) {
        this.scanStoreProvider = scanStoreProvider;
        this.scanEngineProvider = scanEngineProvider;
    }

    public static ScanWorkerFactory create(a<ImageBinarizer> scanStoreProvider, a<OpenCvLoaderUtil> scanEngineProvider){
        return new ScanWorkerFactory(scanStoreProvider, scanEngineProvider);
    }

    public static ImageFilter newInstance(ImageBinarizer scanDataModel, OpenCvLoaderUtil scanEngine){
        return new ImageFilter(scanDataModel, scanEngine);
    }

    @Override
    public ImageFilter get() {
        return newInstance(scanStoreProvider.get(), scanEngineProvider.get());
    }
}
