/*
 * Hands out a new SessionListenerRegistry on each get(); only the provider object itself is
 * single.
 */
package com.ralmetia.auth.utils;

public final class AuthStateSingletonProvider implements javax.inject.Provider<SessionListenerRegistry> {

    /**
     * The JVM initializes this holder class once, on the first call to getInstance, so concurrent
     * callers receive the same provider without locking.
     */
    private static final class InstanceHolder {
        private static final AuthStateSingletonProvider INSTANCE = new AuthStateSingletonProvider();
    }

    public static AuthStateSingletonProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static SessionListenerRegistry createInstance() {
        return new SessionListenerRegistry();
    }

    @Override
    public SessionListenerRegistry get() {
        return createInstance();
    }
}
