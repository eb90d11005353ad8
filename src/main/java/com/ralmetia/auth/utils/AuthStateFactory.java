/*
 * Produces AuthHelper objects from four dependencies: the application, a PassCodeStore, a
 * SessionStorage and an AnalyticsTracker. get() resolves them in that order and constructs a new
 * helper per call. No instance is held, so any sharing comes from the providers supplied at
 * construction.
 */
package com.ralmetia.auth.utils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.analytics.stats.AnalyticsTracker;

public final class AuthStateFactory implements javax.inject.Provider<AuthHelper> {
    private final javax.inject.Provider<GlobalApplication> applicationProvider;
    private final javax.inject.Provider<PassCodeStore> helperProvider;
    private final javax.inject.Provider<SessionStorage> sessionProvider;
    private final javax.inject.Provider<AnalyticsTracker> clientProvider;

    public AuthStateFactory(javax.inject.Provider<GlobalApplication> j3aProvider, javax.inject.Provider<PassCodeStore> j3aProvider2, javax.inject.Provider<SessionStorage> j3aProvider3, javax.inject.Provider<AnalyticsTracker> j3aProvider4) {
        this.applicationProvider = j3aProvider;
        this.helperProvider = j3aProvider2;
        this.sessionProvider = j3aProvider3;
        this.clientProvider = j3aProvider4;
    }

    public static AuthStateFactory create(javax.inject.Provider<GlobalApplication> j3aProvider, javax.inject.Provider<PassCodeStore> j3aProvider2, javax.inject.Provider<SessionStorage> j3aProvider3, javax.inject.Provider<AnalyticsTracker> j3aProvider4) {
        return new AuthStateFactory(j3aProvider, j3aProvider2, j3aProvider3, j3aProvider4);
    }

    public static AuthHelper createInstance(GlobalApplication application, PassCodeStore passCodeStore, SessionStorage sessionStorage, AnalyticsTracker analyticsTracker) {
        return new AuthHelper(application, passCodeStore, sessionStorage, analyticsTracker);
    }

    @Override
    public AuthHelper get() {
        // If helperProvider is backed by an uncached ApplicationHelperFactory, this call also
        // builds a new PassCodeStore. The helper would then hold a store separate from other
        // PassCodeStore consumers.
        return createInstance(applicationProvider.get(), helperProvider.get(), sessionProvider.get(), clientProvider.get());
    }
}
