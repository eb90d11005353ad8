/*
 * Builds LoanDocsRepository objects from service clients, LoanRepository2, a RequestRepository, a
 * DisclosurePackageRepository and user permissions. The fields use role names (apiClient, store,
 * network, auth) rather than type names, so the type argument on each Provider is what identifies
 * the dependency. get() resolves all five in that order and passes them through newInstance().
 */
package com.ralmetia.loans.client.util;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.customform.cache.RequestRepository;
import com.ralmetia.disclosure.cache.DisclosurePackageRepository;
import com.ralmetia.loans.client.data.LoanRepository2;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoanHandlerFactory implements Provider<LoanDocsRepository> {
  private final Provider<ServiceClients> apiClientProvider;

  private final Provider<LoanRepository2> loanRepositoryProvider;

  // Supplies the RequestRepository, the same type LoanMembersInjector writes into
  // requestRepository.
  private final Provider<RequestRepository> storeProvider;

  // Supplies a DisclosurePackageRepository.
  private final Provider<DisclosurePackageRepository> networkProvider;

  private final Provider<UserPermissions> authProvider;

  public LoanHandlerFactory(Provider<ServiceClients> apiClientProvider,
      Provider<LoanRepository2> loanRepositoryProvider,
      Provider<RequestRepository> storeProvider,
      Provider<DisclosurePackageRepository> networkProvider,
      Provider<UserPermissions> authProvider) {
    this.apiClientProvider = apiClientProvider;
    this.loanRepositoryProvider = loanRepositoryProvider;
    this.storeProvider = storeProvider;
    this.networkProvider = networkProvider;
    this.authProvider = authProvider;
  }

  @Override
  public LoanDocsRepository get() {
    // Constructs a new LoanDocsRepository per call; LoanMembersInjector.setLoanRouter is where
    // such an object is stored in a LoanRequestViewModel.
    return newInstance(apiClientProvider.get(), loanRepositoryProvider.get(), storeProvider.get(), networkProvider.get(), authProvider.get());
  }

  public static LoanHandlerFactory create(Provider<ServiceClients> apiClientProvider,
      Provider<LoanRepository2> loanRepositoryProvider,
      Provider<RequestRepository> storeProvider,
      Provider<DisclosurePackageRepository> networkProvider,
      Provider<UserPermissions> authProvider) {
    return new LoanHandlerFactory(apiClientProvider, loanRepositoryProvider, storeProvider, networkProvider, authProvider);
  }

  public static LoanDocsRepository newInstance(ServiceClients apiClient,
      LoanRepository2 loanRepository, RequestRepository store,
      DisclosurePackageRepository network, UserPermissions auth) {
    return new LoanDocsRepository(apiClient, loanRepository, store, network, auth);
  }
}
