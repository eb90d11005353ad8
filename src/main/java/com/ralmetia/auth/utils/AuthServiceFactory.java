/*
 * Assembles a DynamicLinkResolver from analytics, session storage, user permissions, settings and
 * service clients, each drawn from its own injected provider. Every get() call resolves all five
 * and builds a new resolver, keeping none. createInstance serves callers that already hold the
 * values.
 */
package com.ralmetia.auth.utils;

import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.analytics.stats.AnalyticsTracker;

public final class AuthServiceFactory implements javax.inject.Provider<DynamicLinkResolver> {
    /**
     * The constructor assigns by position: the first argument goes to sourceProvider (analytics),
     * then sessionProvider, contextProvider (permissions), repositoryProvider (settings) and
     * clientProvider. Keep that order when adding a dependency.
     */
    private final javax.inject.Provider<AnalyticsTracker> sourceProvider;
    private final javax.inject.Provider<SessionStorage> sessionProvider;
    private final javax.inject.Provider<UserPermissions> contextProvider;
    private final javax.inject.Provider<SettingsStore> repositoryProvider;
    private final javax.inject.Provider<ServiceClients> clientProvider;

    public AuthServiceFactory(javax.inject.Provider<AnalyticsTracker> j3aProvider, javax.inject.Provider<SessionStorage> j3aProvider2, javax.inject.Provider<UserPermissions> j3aProvider3, javax.inject.Provider<SettingsStore> j3aProvider4, javax.inject.Provider<ServiceClients> j3aProvider5) {
        this.sourceProvider = j3aProvider;
        this.sessionProvider = j3aProvider2;
        this.contextProvider = j3aProvider3;
        this.repositoryProvider = j3aProvider4;
        this.clientProvider = j3aProvider5;
    }

    public static AuthServiceFactory create(javax.inject.Provider<AnalyticsTracker> j3aProvider, javax.inject.Provider<SessionStorage> j3aProvider2, javax.inject.Provider<UserPermissions> j3aProvider3, javax.inject.Provider<SettingsStore> j3aProvider4, javax.inject.Provider<ServiceClients> j3aProvider5) {
        return new AuthServiceFactory(j3aProvider, j3aProvider2, j3aProvider3, j3aProvider4, j3aProvider5);
    }

    public static DynamicLinkResolver createInstance(AnalyticsTracker analyticsTracker, SessionStorage sessionStorage, UserPermissions userPermissions, SettingsStore settingsStore, ServiceClients serviceClients) {
        return new DynamicLinkResolver(analyticsTracker, sessionStorage, userPermissions, settingsStore, serviceClients);
    }

    @Override
    public DynamicLinkResolver get() {
        // All five parameter types differ, so passing these in the wrong order fails to compile
        // instead of wiring the wrong object.
        return createInstance(sourceProvider.get(), sessionProvider.get(), contextProvider.get(), repositoryProvider.get(), clientProvider.get());
    }
}
