/*
 * Turns providers of GlobalApplication and ServiceClients into new CachedRequestLoader objects. It
 * asks both providers again on each get() and caches nothing between calls.
 */
package com.ralmetia.auth.utils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;

public final class AuthHelperFactory implements javax.inject.Provider<CachedRequestLoader> {
    private final javax.inject.Provider<GlobalApplication> applicationProvider;
    private final javax.inject.Provider<ServiceClients> clientProvider;

    public AuthHelperFactory(javax.inject.Provider<GlobalApplication> j3aProvider, javax.inject.Provider<ServiceClients> j3aProvider2) {
        this.applicationProvider = j3aProvider;
        this.clientProvider = j3aProvider2;
    }

    public static AuthHelperFactory create(javax.inject.Provider<GlobalApplication> j3aProvider, javax.inject.Provider<ServiceClients> j3aProvider2) {
        return new AuthHelperFactory(j3aProvider, j3aProvider2);
    }

    /**
     * Lets a caller that already holds both dependencies build a loader without providers. get()
     * also goes through here, so a change to the loader's constructor touches only this line and
     * the argument list in get().
     */
    public static CachedRequestLoader createInstance(GlobalApplication application, ServiceClients serviceClients) {
        return new CachedRequestLoader(application, serviceClients);
    }

    @Override
    public CachedRequestLoader get() {
        return createInstance(applicationProvider.get(), clientProvider.get());
    }
}
