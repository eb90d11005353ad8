package com.ralmetia.scanner.utils;

import j3.a.a;

/**
 * Builds an ImageDeskewer; each get returns a new one wired to the provided OpenCvLoaderUtil.
 */
public final class ScanTaskFactory implements a<ImageDeskewer> {
    private final a<OpenCvLoaderUtil> scanEngineProvider;

    public ScanTaskFactory(a<OpenCvLoaderUtil> scanEngineProvider) {
        this.scanEngineProvider = scanEngineProvider;
    }

    public static ScanTaskFactory create(a<OpenCvLoaderUtil> scanEngineProvider){
        return new ScanTaskFactory(scanEngineProvider);
    }

    public static ImageDeskewer newInstance(OpenCvLoaderUtil scanEngine){
        return new ImageDeskewer(scanEngine);
    }

    @Override
    public ImageDeskewer get() {
        return newInstance(scanEngineProvider.get());
    }
}
