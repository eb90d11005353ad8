/*
 * Produces ScanRepository instances that need only the GlobalApplication, which is pulled from the
 * stored provider each time get() runs.
 */
package com.ralmetia.scanner.utils;

import com.ralmetia.GlobalApplication;
import javax.inject.Provider;

public final class ScanConfigFactory implements Provider<ScanRepository> {
    private final Provider<GlobalApplication> applicationProvider;

    public ScanConfigFactory(Provider<GlobalApplication> applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    public static ScanConfigFactory create(Provider<GlobalApplication> applicationProvider){
        return new ScanConfigFactory(applicationProvider);
    }

    public static ScanRepository newInstance(GlobalApplication application){
        return new ScanRepository(application);
    }

    /**
     * No caching: two calls return two distinct ScanRepository objects.
     */
    @Override
    public ScanRepository get() {
        return newInstance(applicationProvider.get());
    }
}
