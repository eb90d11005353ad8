/*
 * Creates LoansMetaStore objects from a SettingsStore. The constructor and create() only keep the
 * provider, and the SettingsStore is requested from it each time get() runs. newInstance()
 * bypasses the provider for a caller that already holds a SettingsStore.
 */
package com.ralmetia.loans.client.repository;

import com.ralmetia.loans.client.data.*;
import com.ralmetia.core.data.SettingsStore;

/**
 * Only dependency is SettingsStore. Each get() builds a new LoansMetaStore unless the wrapping
 * javax.inject.Provider caches it.
 */
public final class LoansMetaStoreFactory implements javax.inject.Provider<LoansMetaStore> {
    private final javax.inject.Provider<SettingsStore> settingsStoreProvider;

    public LoansMetaStoreFactory(javax.inject.Provider<SettingsStore> settingsStore) {
        this.settingsStoreProvider = settingsStore;
    }

    public static LoansMetaStoreFactory create(javax.inject.Provider<SettingsStore> settingsStore) {
        return new LoansMetaStoreFactory(settingsStore);
    }

    public static LoansMetaStore newInstance(SettingsStore settingsStore) {
        return new LoansMetaStore(settingsStore);
    }

    @Override // javax.inject.Provider
    public LoansMetaStore get() {
        // The provider is called once per get(), so whether several LoansMetaStore objects share a
        // SettingsStore depends on that provider's scope.
        return new LoansMetaStore(settingsStoreProvider.get());
    }
}
