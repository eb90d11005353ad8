/*
 * Shares one factory instance, yet each get() or newInstance() call builds a new OpenCvLoaderUtil.
 */
package com.ralmetia.scanner.utils;

import javax.inject.Provider;

public final class ScanEngineFactory implements Provider<OpenCvLoaderUtil> {

    /**
     * The JVM runs this holder's initializer once, on the first getInstance(), even with
     * concurrent callers.
     */
    private static final class InstanceHolder {
        private static final ScanEngineFactory INSTANCE = new ScanEngineFactory();
    }

    public static ScanEngineFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static OpenCvLoaderUtil newInstance(){
        return new OpenCvLoaderUtil();
    }

    @Override
    public OpenCvLoaderUtil get() {
        return newInstance();
    }
}
