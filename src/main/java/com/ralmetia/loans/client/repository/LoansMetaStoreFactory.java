package com.ralmetia.loans.client.repository;

import com.ralmetia.core.data.SettingsStore;

/**
 * Only dependency is SettingsStore. Each get() builds a new LoansMetaStore unless the wrapping
 * j3.a.a caches it.
 */
public final class LoansMetaStoreFactory implements j3.a.a<LoansMetaStore> {
    private final j3.a.a<SettingsStore> settingsStoreProvider;

    public LoansMetaStoreFactory(j3.a.a<SettingsStore> settingsStore) {
        this.settingsStoreProvider = settingsStore;
    }

    public static LoansMetaStoreFactory create(j3.a.a<SettingsStore> settingsStore) {
        return new LoansMetaStoreFactory(settingsStore);
    }

    public static LoansMetaStore newInstance(SettingsStore settingsStore) {
        return new LoansMetaStore(settingsStore);
    }

    @Override // j3.a.a
    public LoansMetaStore get() {
        // Resolves SettingsStore on every call rather than once at construction.
        return new LoansMetaStore(settingsStoreProvider.get());
    }
}
