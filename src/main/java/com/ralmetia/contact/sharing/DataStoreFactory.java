/*
 * Creates ContactsCache objects from a SettingsStore supplied by a provider held since
 * construction.
 */
package com.ralmetia.contact.sharing;

import com.ralmetia.core.data.SettingsStore;
import javax.inject.Provider;

public final class DataStoreFactory implements Provider<ContactsCache> {
  private final Provider<SettingsStore> dataProvider;

  public DataStoreFactory(Provider<SettingsStore> dataProvider) {
    this.dataProvider = dataProvider;
  }

  public static DataStoreFactory create(Provider<SettingsStore> dataProvider) {
    return new DataStoreFactory(dataProvider);
  }

  public static ContactsCache newInstance(SettingsStore data) {
    return new ContactsCache(data);
  }

  @Override
  public ContactsCache get() {
    // A fresh ContactsCache is constructed on every call; whether two of them share one
    // SettingsStore depends on dataProvider.
    return newInstance(dataProvider.get());
  }
}
