/*
 * Supplies EnvironmentManager objects by taking a GlobalApplication, a SettingsStore and
 * ServiceClients from three injected providers and passing them to its constructor. No instance is
 * cached, so every get() builds a new manager. createInstance does the same from values the caller
 * already holds.
 */
package com.ralmetia.auth.utils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.api.client.ServiceClients;

public final class ApplicationServiceFactory implements javax.inject.Provider<EnvironmentManager> {
    private final javax.inject.Provider<GlobalApplication> applicationProvider;
    private final javax.inject.Provider<SettingsStore> repositoryProvider;
    private final javax.inject.Provider<ServiceClients> clientProvider;

    public ApplicationServiceFactory(javax.inject.Provider<GlobalApplication> j3aProvider, javax.inject.Provider<SettingsStore> j3aProvider2, javax.inject.Provider<ServiceClients> j3aProvider3) {
        this.applicationProvider = j3aProvider;
        this.repositoryProvider = j3aProvider2;
        this.clientProvider = j3aProvider3;
    }

    public static ApplicationServiceFactory create(javax.inject.Provider<GlobalApplication> j3aProvider, javax.inject.Provider<SettingsStore> j3aProvider2, javax.inject.Provider<ServiceClients> j3aProvider3) {
        return new ApplicationServiceFactory(j3aProvider, j3aProvider2, j3aProvider3);
    }

    public static EnvironmentManager createInstance(GlobalApplication globalApplication, SettingsStore settingsStore, ServiceClients serviceClients) {
        return new EnvironmentManager(globalApplication, settingsStore, serviceClients);
    }

    @Override
    public EnvironmentManager get() {
        // Java evaluates arguments left to right, so the application is resolved before the
        // settings and the clients. If a provider throws, construction stops before the later
        // providers are asked.
        return createInstance(applicationProvider.get(), repositoryProvider.get(), clientProvider.get());
    }
}
