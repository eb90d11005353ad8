package com.ralmetia.loans.client.loandetail;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.customstrings.CustomStringProvider;

/**
 * Injects into RequestsAdapter; the field names sessionStore and eventTracker hold a
 * CustomStringProvider and a ServiceClients.
 */
public final class LoanRepositoryInjector {
  public static void injectSessionStore(RequestsAdapter adapter, CustomStringProvider customStringProvider) {
    adapter.sessionStore = customStringProvider;
  }

  public static void injectEventTracker(RequestsAdapter adapter, ServiceClients serviceClients) {
    adapter.eventTracker = serviceClients;
  }

  public static void injectUserPermissions(RequestsAdapter adapter, UserPermissions userPermissions) {
    adapter.userPermissions = userPermissions;
  }
}
