/*
 * Each setter writes its argument directly into a RequestsAdapter field, so those fields must not
 * be private. A repeated call replaces the earlier value, and no setter checks for null.
 */
package com.ralmetia.loans.client.loandetail;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.customstrings.CustomStringProvider;

/**
 * Injects into RequestsAdapter's CustomStringProvider, ServiceClients and UserPermissions fields.
 */
public final class LoanRepositoryInjector {
  public static void injectCustomStringProvider(RequestsAdapter adapter, CustomStringProvider customStringProvider) {
    adapter.customStringProvider = customStringProvider;
  }

  public static void injectServiceClients(RequestsAdapter adapter, ServiceClients serviceClients) {
    adapter.serviceClients = serviceClients;
  }

  public static void injectUserPermissions(RequestsAdapter adapter, UserPermissions userPermissions) {
    adapter.userPermissions = userPermissions;
  }
}
