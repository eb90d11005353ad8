/*
 * Assigns four collaborators to fields of a NewLoanDetailsFragment: the application object, an
 * AssignmentService, a ProfileLoader and a PicassoImageLoader. Each setter is a lone field write,
 * independent of the others.
 */
package com.ralmetia.loans.client.fragments;

import com.ralmetia.GlobalApplication;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.loans.client.util.AssignmentService;
import com.ralmetia.loans.client.util.PicassoImageLoader;

public final class RouteBinder {
  /**
   * Stores the GlobalApplication in app.
   */
  public static void setRoute(
      NewLoanDetailsFragment newLoanDetailsFragment, GlobalApplication app) {
    newLoanDetailsFragment.app = app;
  }

  public static void setTarget(
      NewLoanDetailsFragment newLoanDetailsFragment, AssignmentService assignmentsProvider) {
    newLoanDetailsFragment.assignmentsProvider = assignmentsProvider;
  }

  /**
   * Writes the ProfileLoader into loProfileProvider.
   */
  public static void setMessage(
      NewLoanDetailsFragment newLoanDetailsFragment, ProfileLoader loProfileProvider) {
    newLoanDetailsFragment.loProfileProvider = loProfileProvider;
  }

  /**
   * Writes the PicassoImageLoader into picassoUtils.
   */
  public static void setHandler(
      NewLoanDetailsFragment newLoanDetailsFragment, PicassoImageLoader picassoUtils) {
    newLoanDetailsFragment.picassoUtils = picassoUtils;
  }
}
