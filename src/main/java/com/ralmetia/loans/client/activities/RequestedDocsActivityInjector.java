package com.ralmetia.loans.client.activities;

import com.ralmetia.customstrings.CustomStringProvider;

/**
 * The cRes field takes a CustomStringProvider. It is stored unchanged, with no null
 * check.
 */
public final class RequestedDocsActivityInjector {
  public static void injectCRes(RequestedDocsActivity instance,
      CustomStringProvider customStringProvider) {
    instance.cRes = customStringProvider;
  }
}
