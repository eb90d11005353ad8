/*
 * Creates a LoanFilterStore from a SettingsStore obtained through a Provider at get() time.
 * SessionFactory needs a Provider<LoanFilterStore>, which this class can supply.
 */
package com.ralmetia.loans.client.util;

import com.ralmetia.core.data.SettingsStore;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataSourceFactory implements Provider<LoanFilterStore> {
  private final Provider<SettingsStore> settingsStoreProvider;

  public DataSourceFactory(Provider<SettingsStore> settingsStoreProvider) {
    this.settingsStoreProvider = settingsStoreProvider;
  }

  @Override
  public LoanFilterStore get() {
    return newInstance(settingsStoreProvider.get());
  }

  public static DataSourceFactory create(Provider<SettingsStore> settingsStoreProvider) {
    return new DataSourceFactory(settingsStoreProvider);
  }

  // Used by get(); callers already holding a SettingsStore can call it directly.
  public static LoanFilterStore newInstance(SettingsStore settingsStore) {
    return new LoanFilterStore(settingsStore);
  }
}
