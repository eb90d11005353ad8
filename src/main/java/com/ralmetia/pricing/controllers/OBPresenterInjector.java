package com.ralmetia.pricing.controllers;

import com.ralmetia.api.client.ServiceClients;

public final class OBPresenterInjector {
  /**
   * Only the snServiceProvider field is set here.
   */
  public static void injectApiClient(MortechViewModel instance, ServiceClients serviceClients) {
    instance.snServiceProvider = serviceClients;
  }
}
