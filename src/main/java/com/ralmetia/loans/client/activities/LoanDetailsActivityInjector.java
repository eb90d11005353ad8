package com.ralmetia.loans.client.activities;

import com.ralmetia.auth.utils.UserPermissions;

/**
 * A single setter that assigns UserPermissions to LoanDetailsActivity's permissions field.
 */
public final class LoanDetailsActivityInjector {
  public static void injectUserSession(LoanDetailsActivity instance,
      UserPermissions userPermissions) {
    instance.permissions = userPermissions;
  }
}
