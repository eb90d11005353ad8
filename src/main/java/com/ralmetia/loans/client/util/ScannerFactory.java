/*
 * Creates AssignmentService objects from the application, service clients, an ObjectCache and
 * ScannerUtils, each resolved from its provider when get() is called. The resulting type is what
 * CompositeFactory needs for Updater and what LoanMembersInjector.setLoanHandler writes into
 * assignmentProvider.
 */
package com.ralmetia.loans.client.util;

import com.ralmetia.GlobalApplication;
import com.ralmetia.cache.ObjectCache;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.scanner.utils.ScannerUtils;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScannerFactory implements Provider<AssignmentService> {
  private final Provider<GlobalApplication> applicationProvider;

  private final Provider<ServiceClients> serviceClientsProvider;

  private final Provider<ObjectCache> objectCacheProvider;

  private final Provider<ScannerUtils> scannerUtilsProvider;

  public ScannerFactory(Provider<GlobalApplication> applicationProvider,
      Provider<ServiceClients> serviceClientsProvider,
      Provider<ObjectCache> objectCacheProvider,
      Provider<ScannerUtils> scannerUtilsProvider) {
    this.applicationProvider = applicationProvider;
    this.serviceClientsProvider = serviceClientsProvider;
    this.objectCacheProvider = objectCacheProvider;
    this.scannerUtilsProvider = scannerUtilsProvider;
  }

  @Override
  public AssignmentService get() {
    return newInstance(applicationProvider.get(), serviceClientsProvider.get(), objectCacheProvider.get(), scannerUtilsProvider.get());
  }

  public static ScannerFactory create(Provider<GlobalApplication> applicationProvider,
      Provider<ServiceClients> serviceClientsProvider,
      Provider<ObjectCache> objectCacheProvider,
      Provider<ScannerUtils> scannerUtilsProvider) {
    return new ScannerFactory(applicationProvider, serviceClientsProvider, objectCacheProvider, scannerUtilsProvider);
  }

  // The ScannerUtils parameter is named utils here; arguments pass by position, so reordering
  // AssignmentService's constructor parameters means changing this call and get() together.
  public static AssignmentService newInstance(GlobalApplication application,
      ServiceClients serviceClients, ObjectCache objectCache, ScannerUtils utils) {
    return new AssignmentService(application, serviceClients, objectCache, utils);
  }
}
