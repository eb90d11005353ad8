/*
 * Hands out a single shared factory whose get() and newInstance() each construct a new
 * ImageBinarizer with no arguments.
 */
package com.ralmetia.scanner.utils;

import javax.inject.Provider;

public final class ScanStoreFactory implements Provider<ImageBinarizer> {

    /**
     * Loaded only when getInstance() first runs, which makes INSTANCE lazy.
     */
    private static final class InstanceHolder {
        private static final ScanStoreFactory INSTANCE = new ScanStoreFactory();
    }

    public static ScanStoreFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static ImageBinarizer newInstance(){
        return new ImageBinarizer();
    }

    @Override
    public ImageBinarizer get() {
        return newInstance();
    }
}
