/*
 * Supplies ContactsMetaStore objects backed by a SettingsStore: get() takes a SettingsStore from
 * the held provider and wraps it in a new ContactsMetaStore through createContactsMetaStore.
 */
package com.ralmetia.contact.serialization;

import com.ralmetia.core.data.SettingsStore;

public final class ContactsMetaStoreFactory implements javax.inject.Provider
{
    private final javax.inject.Provider<SettingsStore> settingsStore;

    public ContactsMetaStoreFactory(final javax.inject.Provider<SettingsStore> settingsStore) {
        this.settingsStore = settingsStore;
    }

    public static ContactsMetaStoreFactory create(final javax.inject.Provider<SettingsStore> settingsStore) {
        return new ContactsMetaStoreFactory(settingsStore);
    }

    public static ContactsMetaStore createContactsMetaStore(final SettingsStore dataStore) {
        return new ContactsMetaStore(dataStore);
    }

    @Override
    public ContactsMetaStore get() {
        // Every call builds a new ContactsMetaStore around whatever the provider returns.
        return createContactsMetaStore(this.settingsStore.get());
    }
}
