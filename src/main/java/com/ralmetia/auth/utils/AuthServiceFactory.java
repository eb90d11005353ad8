package com.ralmetia.auth.utils;

import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.analytics.stats.AnalyticsTracker;

/**
 * Builds a DynamicLinkResolver from five providers, each asked once per get(), so every call
 * yields a fresh resolver.
 */
public final class AuthServiceFactory implements j3.a.a<DynamicLinkResolver> {
    private final j3.a.a<AnalyticsTracker> sourceProvider;
    private final j3.a.a<SessionStorage> sessionProvider;
    private final j3.a.a<UserPermissions> contextProvider;
    private final j3.a.a<SettingsStore> repositoryProvider;
    private final j3.a.a<ServiceClients> clientProvider;

    /**
     * Parameter order must match the DynamicLinkResolver constructor order used in createInstance;
     * the two lists are mapped by position, not by type alone.
     */
    public AuthServiceFactory(j3.a.a<AnalyticsTracker> j3aProvider, j3.a.a<SessionStorage> j3aProvider2, j3.a.a<UserPermissions> j3aProvider3, j3.a.a<SettingsStore> j3aProvider4, j3.a.a<ServiceClients> j3aProvider5) {
        this.sourceProvider = j3aProvider;
        this.sessionProvider = j3aProvider2;
        this.contextProvider = j3aProvider3;
        this.repositoryProvider = j3aProvider4;
        this.clientProvider = j3aProvider5;
    }

    public static AuthServiceFactory create(j3.a.a<AnalyticsTracker> j3aProvider, j3.a.a<SessionStorage> j3aProvider2, j3.a.a<UserPermissions> j3aProvider3, j3.a.a<SettingsStore> j3aProvider4, j3.a.a<ServiceClients> j3aProvider5) {
        return new AuthServiceFactory(j3aProvider, j3aProvider2, j3aProvider3, j3aProvider4, j3aProvider5);
    }

    /**
     * The argument order here is the order the DynamicLinkResolver constructor expects; swapping
     * two providers of the same type would compile but wire the wrong object.
     */
    public static DynamicLinkResolver createInstance(AnalyticsTracker analyticsTracker, SessionStorage sessionStorage, UserPermissions userPermissions, SettingsStore settingsStore, ServiceClients serviceClients) {
        return new DynamicLinkResolver(analyticsTracker, sessionStorage, userPermissions, settingsStore, serviceClients);
    }

    @Override
    public DynamicLinkResolver get() {
        // Providers are asked in field order, so any side effect of building a dependency happens
        // in this order.
        return createInstance(sourceProvider.get(), sessionProvider.get(), contextProvider.get(), repositoryProvider.get(), clientProvider.get());
    }
}
