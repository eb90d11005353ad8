/*
 * Creates a new SessionStorage from the GlobalApplication its provider returns, on every get()
 * call. SessionStorage feeds several other factories here, such as those for UserPermissions,
 * AuthHelper and AuthRepository. None of them shares an instance unless their providers do.
 */
package com.ralmetia.auth.utils;

import com.ralmetia.GlobalApplication;

public final class SessionFactory implements javax.inject.Provider<SessionStorage> {
    private final javax.inject.Provider<GlobalApplication> applicationProvider;

    public SessionFactory(javax.inject.Provider<GlobalApplication> j3aProvider) {
        this.applicationProvider = j3aProvider;
    }

    public static SessionFactory create(javax.inject.Provider<GlobalApplication> j3aProvider) {
        return new SessionFactory(j3aProvider);
    }

    public static SessionStorage createInstance(GlobalApplication globalApplication) {
        return new SessionStorage(globalApplication);
    }

    @Override
    public SessionStorage get() {
        return createInstance(applicationProvider.get());
    }
}
