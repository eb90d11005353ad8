/*
 * Builds a PassCodeStore from the GlobalApplication that an injected provider returns. get() asks
 * that provider again on every call and keeps no instance, so each call returns a new store.
 * createInstance lets callers that already hold an application build one directly.
 */
package com.ralmetia.auth.utils;

import com.ralmetia.GlobalApplication;

public final class ApplicationHelperFactory implements javax.inject.Provider<PassCodeStore> {
    private final javax.inject.Provider<GlobalApplication> applicationProvider;

    public ApplicationHelperFactory(javax.inject.Provider<GlobalApplication> j3aProvider) {
        this.applicationProvider = j3aProvider;
    }

    public static ApplicationHelperFactory create(javax.inject.Provider<GlobalApplication> j3aProvider) {
        return new ApplicationHelperFactory(j3aProvider);
    }

    public static PassCodeStore createInstance(GlobalApplication globalApplication) {
        return new PassCodeStore(globalApplication);
    }

    @Override
    public PassCodeStore get() {
        return createInstance(applicationProvider.get());
    }
}
