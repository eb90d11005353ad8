/*
 * Wires seven dependencies into a new AuthRepository: the application, analytics, session storage,
 * settings, a SessionListenerRegistry, service clients and a ProfileCache. get() pulls each from
 * its provider in that order and builds one repository per call, caching none.
 */
package com.ralmetia.auth.utils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.contact.serialization.ProfileCache;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.analytics.stats.AnalyticsTracker;

public final class AuthUserFactory implements javax.inject.Provider<AuthRepository> {
    private final javax.inject.Provider<GlobalApplication> applicationProvider;
    private final javax.inject.Provider<AnalyticsTracker> clientProvider;
    private final javax.inject.Provider<SessionStorage> sessionProvider;
    private final javax.inject.Provider<SettingsStore> repositoryProvider;
    /**
     * If this is backed by AuthStateSingletonProvider, each repository built here receives its own
     * new registry, because that provider's get() creates one on every call. That registry is
     * distinct from the one handed to any other consumer.
     */
    private final javax.inject.Provider<SessionListenerRegistry> stateProvider;
    private final javax.inject.Provider<ServiceClients> apiClientProvider;
    /**
     * voucherProvider carries the ProfileCache, which is the last constructor argument. The
     * constructor assigns by position, so reordering parameters must keep this mapping.
     */
    private final javax.inject.Provider<ProfileCache> voucherProvider;

    public AuthUserFactory(javax.inject.Provider<GlobalApplication> j3aProvider, javax.inject.Provider<AnalyticsTracker> j3aProvider2, javax.inject.Provider<SessionStorage> j3aProvider3, javax.inject.Provider<SettingsStore> j3aProvider4, javax.inject.Provider<SessionListenerRegistry> j3aProvider5, javax.inject.Provider<ServiceClients> j3aProvider6, javax.inject.Provider<ProfileCache> j3aProvider7) {
        this.applicationProvider = j3aProvider;
        this.clientProvider = j3aProvider2;
        this.sessionProvider = j3aProvider3;
        this.repositoryProvider = j3aProvider4;
        this.stateProvider = j3aProvider5;
        this.apiClientProvider = j3aProvider6;
        this.voucherProvider = j3aProvider7;
    }

    public static AuthUserFactory create(javax.inject.Provider<GlobalApplication> j3aProvider, javax.inject.Provider<AnalyticsTracker> j3aProvider2, javax.inject.Provider<SessionStorage> j3aProvider3, javax.inject.Provider<SettingsStore> j3aProvider4, javax.inject.Provider<SessionListenerRegistry> j3aProvider5, javax.inject.Provider<ServiceClients> j3aProvider6, javax.inject.Provider<ProfileCache> j3aProvider7) {
        return new AuthUserFactory(j3aProvider, j3aProvider2, j3aProvider3, j3aProvider4, j3aProvider5, j3aProvider6, j3aProvider7);
    }

    public static AuthRepository createInstance(GlobalApplication application, AnalyticsTracker analyticsTracker, SessionStorage sessionStorage, SettingsStore settingsStore, SessionListenerRegistry sessionListenerRegistry, ServiceClients serviceClients, ProfileCache profileCache) {
        return new AuthRepository(application, analyticsTracker, sessionStorage, settingsStore, sessionListenerRegistry, serviceClients, profileCache);
    }

    @Override
    public AuthRepository get() {
        // Argument order follows createInstance's parameter list. All seven types differ, so a
        // misplaced argument is a compile error. A provider that throws aborts the call before the
        // later providers are asked.
        return createInstance(applicationProvider.get(), clientProvider.get(), sessionProvider.get(), repositoryProvider.get(), stateProvider.get(), apiClientProvider.get(), voucherProvider.get());
    }
}
