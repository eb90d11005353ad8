/*
 * Supplies ProfileCache objects. get() resolves the application and the settings store from their
 * providers and passes both, in that order, through createProfileCache to a new ProfileCache on
 * every call.
 */
package com.ralmetia.contact.serialization;

import com.ralmetia.GlobalApplication;
import com.ralmetia.core.data.SettingsStore;

public final class ProfileCacheFactory implements javax.inject.Provider
{
    private final javax.inject.Provider<GlobalApplication> application;
    private final javax.inject.Provider<SettingsStore> settingsStore;

    /**
     * The application comes before the settings store in the constructor, in create and in
     * createProfileCache; callers must keep that order.
     */
    public ProfileCacheFactory(final javax.inject.Provider<GlobalApplication> application, final javax.inject.Provider<SettingsStore> settingsStore) {
        this.application = application;
        this.settingsStore = settingsStore;
    }

    public static ProfileCacheFactory create(final javax.inject.Provider<GlobalApplication> application, final javax.inject.Provider<SettingsStore> settingsStore) {
        return new ProfileCacheFactory(application, settingsStore);
    }

    public static ProfileCache createProfileCache(final GlobalApplication globalApplication, final SettingsStore settingsStore) {
        return new ProfileCache(globalApplication, settingsStore);
    }

    @Override
    public ProfileCache get() {
        return createProfileCache(this.application.get(), this.settingsStore.get());
    }
}
