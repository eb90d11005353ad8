package com.ralmetia.contact.serialization;

import com.ralmetia.core.data.SettingsStore;

/**
 * Builds a new ContactsMetaStore around the SettingsStore on every get().
 */
public final class ContactsMetaStoreFactory implements j3.a.a
{
    private final j3.a.a<SettingsStore> settingsStore;

    public ContactsMetaStoreFactory(final j3.a.a<SettingsStore> settingsStore) {
        this.settingsStore = settingsStore;
    }

    public static ContactsMetaStoreFactory create(final j3.a.a<SettingsStore> settingsStore) {
        return new ContactsMetaStoreFactory(settingsStore);
    }

    /**
     * The store wraps the given SettingsStore; the parameter name differs from the type.
     */
    public static ContactsMetaStore createContactsMetaStore(final SettingsStore dataStore) {
        return new ContactsMetaStore(dataStore);
    }

    @Override
    public ContactsMetaStore get() {
        return createContactsMetaStore(this.settingsStore.get());
    }
}
