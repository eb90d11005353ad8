/*
 * Two static setters that store a UserPermissions and a ServiceClients on a
 * BorrowerContextPickerViewModel, each by a plain field write.
 */
package com.ralmetia.auth.controllers;

import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.api.client.ServiceClients;

public final class AuthAccessors {
  public static void injectPermissions(BorrowerContextPickerViewModel borrowerContextPickerViewModel,
      UserPermissions permissions) {
    borrowerContextPickerViewModel.permissions = permissions;
  }

  public static void injectSnServiceProvider(BorrowerContextPickerViewModel borrowerContextPickerViewModel,
      ServiceClients snServiceProvider) {
    // ServiceClients is kept in the field named snServiceProvider.
    borrowerContextPickerViewModel.snServiceProvider = snServiceProvider;
  }
}
