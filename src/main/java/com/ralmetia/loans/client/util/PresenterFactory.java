/*
 * Builds a ScreenshotManager from the application and a SettingsStore, deferring both lookups to
 * get(). Nothing is cached, so every get() constructs a separate ScreenshotManager.
 */
package com.ralmetia.loans.client.util;

import com.ralmetia.GlobalApplication;
import com.ralmetia.core.data.SettingsStore;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PresenterFactory implements Provider<ScreenshotManager> {
  private final Provider<GlobalApplication> applicationProvider;

  private final Provider<SettingsStore> settingsStoreProvider;

  public PresenterFactory(Provider<GlobalApplication> applicationProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    this.applicationProvider = applicationProvider;
    this.settingsStoreProvider = settingsStoreProvider;
  }

  @Override
  public ScreenshotManager get() {
    return newInstance(applicationProvider.get(), settingsStoreProvider.get());
  }

  public static PresenterFactory create(Provider<GlobalApplication> applicationProvider,
      Provider<SettingsStore> settingsStoreProvider) {
    return new PresenterFactory(applicationProvider, settingsStoreProvider);
  }

  // The parameter order matches the ScreenshotManager constructor, application first and then the
  // settings store, and get() follows the same order.
  public static ScreenshotManager newInstance(GlobalApplication application,
      SettingsStore settingsStore) {
    return new ScreenshotManager(application, settingsStore);
  }
}
