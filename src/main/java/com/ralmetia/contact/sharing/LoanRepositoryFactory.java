/*
 * Produces ProfileCardsPanel objects that take a PicassoImageLoader, UserPermissions, a
 * CustomStringProvider and a SettingsStore. The constructor, or the equivalent static create,
 * stores the four providers. get() resolves each of them and passes the values to newInstance.
 * newInstance alone serves callers that already hold all four values.
 */
package com.ralmetia.contact.sharing;

import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.PicassoImageLoader;
import javax.inject.Provider;

public final class LoanRepositoryFactory implements Provider<ProfileCardsPanel> {
  /**
   * Each field is typed by what it yields: loanApiProvider yields the PicassoImageLoader, and
   * reportBuilderProvider yields the CustomStringProvider.
   */
  private final Provider<PicassoImageLoader> loanApiProvider;

  private final Provider<UserPermissions> authProvider;

  private final Provider<CustomStringProvider> reportBuilderProvider;

  private final Provider<SettingsStore> dataStoreProvider;

  public LoanRepositoryFactory(
      Provider<PicassoImageLoader> loanApiProvider,
      Provider<UserPermissions> authProvider,
      Provider<CustomStringProvider> reportBuilderProvider,
      Provider<SettingsStore> dataStoreProvider) {
    this.loanApiProvider = loanApiProvider;
    this.authProvider = authProvider;
    this.reportBuilderProvider = reportBuilderProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  public static LoanRepositoryFactory create(
      Provider<PicassoImageLoader> loanApiProvider,
      Provider<UserPermissions> authProvider,
      Provider<CustomStringProvider> reportBuilderProvider,
      Provider<SettingsStore> dataStoreProvider) {
    return new LoanRepositoryFactory(
        loanApiProvider, authProvider, reportBuilderProvider, dataStoreProvider);
  }

  public static ProfileCardsPanel newInstance(
      PicassoImageLoader loanApi,
      UserPermissions auth,
      CustomStringProvider reportBuilder,
      SettingsStore dataStore) {
    return new ProfileCardsPanel(loanApi, auth, reportBuilder, dataStore);
  }

  @Override
  public ProfileCardsPanel get() {
    // Providers are called in declaration order, image loader first and settings store last. An
    // exception from any of them stops the call before the panel is made.
    return newInstance(loanApiProvider.get(), authProvider.get(), reportBuilderProvider.get(), dataStoreProvider.get());
  }
}
