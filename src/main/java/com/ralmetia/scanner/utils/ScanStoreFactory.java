package com.ralmetia.scanner.utils;

import j3.a.a;

/**
 * Lazily created singleton factory; get still returns a fresh ImageBinarizer each time.
 */
public final class ScanStoreFactory implements a<ImageBinarizer> {

    /**
     * Holder-class idiom: INSTANCE is made on first getInstance call and class loading guards it
     * across threads.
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
