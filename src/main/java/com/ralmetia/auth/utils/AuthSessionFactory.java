/*
 * Builds a new UserPermissions from the SessionStorage its provider returns, asking that provider
 * again on every get(). Whether permissions objects share one storage depends entirely on the
 * provider passed in.
 */
package com.ralmetia.auth.utils;

public final class AuthSessionFactory implements javax.inject.Provider<UserPermissions> {
    private final javax.inject.Provider<SessionStorage> sessionProvider;

    public AuthSessionFactory(javax.inject.Provider<SessionStorage> j3aProvider) {
        this.sessionProvider = j3aProvider;
    }

    public static AuthSessionFactory create(javax.inject.Provider<SessionStorage> j3aProvider) {
        return new AuthSessionFactory(j3aProvider);
    }

    public static UserPermissions createInstance(SessionStorage sessionStorage) {
        return new UserPermissions(sessionStorage);
    }

    @Override
    public UserPermissions get() {
        return createInstance(sessionProvider.get());
    }
}
