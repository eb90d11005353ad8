/*
 * Sets an OBViewModel's OBUtils and ServiceClients fields by direct assignment. The two calls
 * touch different fields, so they may run in either order.
 */
package com.ralmetia.pricing.controllers;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.pricing.utils.OBUtils;

public final class OBControllerInjector {
  public static void injectUtils(OBViewModel instance, OBUtils obUtils) {
    instance.obUtils = obUtils;
  }

  public static void injectApiClient(OBViewModel instance, ServiceClients snServiceProvider) {
    instance.snServiceProvider = snServiceProvider;
  }
}
