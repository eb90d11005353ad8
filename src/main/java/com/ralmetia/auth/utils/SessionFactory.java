package com.ralmetia.auth.utils;

import com.ralmetia.GlobalApplication;

/**
 * Builds a SessionStorage tied to the application; a new object comes back per get().
 */
public final class SessionFactory implements j3.a.a<SessionStorage> {
    private final j3.a.a<GlobalApplication> applicationProvider;

    public SessionFactory(j3.a.a<GlobalApplication> j3aProvider) {
        this.applicationProvider = j3aProvider;
    }

    public static SessionFactory create(j3.a.a<GlobalApplication> j3aProvider) {
        return new SessionFactory(j3aProvider);
    }

    /**
     * Static creation path for callers that already hold the application.
     */
    public static SessionStorage createInstance(GlobalApplication globalApplication) {
        return new SessionStorage(globalApplication);
    }

    @Override
    public SessionStorage get() {
        return createInstance(applicationProvider.get());
    }
}
