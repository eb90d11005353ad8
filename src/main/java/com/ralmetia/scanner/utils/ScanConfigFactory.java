package com.ralmetia.scanner.utils;

import com.ralmetia.GlobalApplication;
import j3.a.a;

/**
 * Builds a ScanRepository bound to the application; each get returns a new one.
 */
public final class ScanConfigFactory implements a<ScanRepository> {
    private final a<GlobalApplication> applicationProvider;

    public ScanConfigFactory(a<GlobalApplication> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ScanConfigFactory create(a<GlobalApplication> applicationProvider){
        return new ScanConfigFactory(applicationProvider);
    }

    public static ScanRepository newInstance(GlobalApplication application){
        return new ScanRepository(application);
    }

    @Override
    public ScanRepository get() {
        return newInstance(applicationProvider.get());
    }
}
