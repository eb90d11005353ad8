/*
 * Static setters that write a request repository, a loan repository and an AppLogger straight into
 * CustomFormViewModel fields, which are filled from outside rather than through a constructor.
 */
package com.ralmetia.customform;

import com.ralmetia.nav.AppLogger;
import com.ralmetia.customform.cache.RequestRepository;
import com.ralmetia.loans.client.data.LoanRepository2;

public final class ControllerInjector {
  /**
   * Each setter overwrites its field as given, with no null check, so a later call replaces an
   * earlier value.
   */
  public static void injectCustomFormRequestsRepository(CustomFormViewModel viewModel, RequestRepository customFormRequestsRepository) {
    viewModel.customFormRequestsRepository = customFormRequestsRepository;
  }

  public static void injectLoansRepository(CustomFormViewModel viewModel, LoanRepository2 loansRepository) {
    viewModel.loansRepository = loansRepository;
  }

  public static void injectToaster(CustomFormViewModel viewModel, AppLogger toaster) {
    viewModel.toaster = toaster;
  }
}
