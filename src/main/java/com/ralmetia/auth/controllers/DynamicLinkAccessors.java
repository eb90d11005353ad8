/*
 * Single static setter that stores a DynamicLinkResolver in the matching field of a
 * DynamicLinkActivity, with no checks.
 */
package com.ralmetia.auth.controllers;

import com.ralmetia.auth.utils.DynamicLinkResolver;

public final class DynamicLinkAccessors {
  public static void injectDynamicLinkResolver(DynamicLinkActivity dynamicLinkActivity,
      DynamicLinkResolver dynamicLinkResolver) {
    dynamicLinkActivity.dynamicLinkResolver = dynamicLinkResolver;
  }
}
