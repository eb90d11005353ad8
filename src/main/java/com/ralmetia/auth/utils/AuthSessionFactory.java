package com.ralmetia.auth.utils;

/**
 * Builds UserPermissions on top of SessionStorage; each get() asks for session storage again and
 * returns a new object.
 */
public final class AuthSessionFactory implements j3.a.a<UserPermissions> {
    private final j3.a.a<SessionStorage> sessionProvider;

    public AuthSessionFactory(j3.a.a<SessionStorage> j3aProvider) {
        this.sessionProvider = j3aProvider;
    }

    public static AuthSessionFactory create(j3.a.a<SessionStorage> j3aProvider) {
        return new AuthSessionFactory(j3aProvider);
    }

    /**
     * Static path used by other code that already holds a SessionStorage.
     */
    public static UserPermissions createInstance(SessionStorage sessionStorage) {
        return new UserPermissions(sessionStorage);
    }

    @Override
    public UserPermissions get() {
        return createInstance(sessionProvider.get());
    }
}
