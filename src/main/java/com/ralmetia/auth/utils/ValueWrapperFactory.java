/*
 * Builds a new ActivityGuard around the UserPermissions its provider returns, on each get().
 * Chained with AuthSessionFactory and SessionFactory, one get() here can build a SessionStorage, a
 * UserPermissions and the guard in turn.
 */
package com.ralmetia.auth.utils;

public final class ValueWrapperFactory implements javax.inject.Provider<ActivityGuard> {
    private final javax.inject.Provider<UserPermissions> valueProvider;

    public ValueWrapperFactory(javax.inject.Provider<UserPermissions> j3aProvider) {
        this.valueProvider = j3aProvider;
    }

    public static ValueWrapperFactory create(javax.inject.Provider<UserPermissions> j3aProvider) {
        return new ValueWrapperFactory(j3aProvider);
    }

    public static ActivityGuard createInstance(UserPermissions userPermissions) {
        return new ActivityGuard(userPermissions);
    }

    @Override
    public ActivityGuard get() {
        return createInstance(valueProvider.get());
    }
}
