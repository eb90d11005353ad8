/*
 * Assigns a ServiceClients to an EsignActivity's snServiceProvider field, overwriting any earlier
 * value.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.api.client.ServiceClients;

public final class EsignActivityInjector {
  public static void injectClientConfig(EsignActivity instance,
      ServiceClients serviceClients) {
    instance.snServiceProvider = serviceClients;
  }
}
