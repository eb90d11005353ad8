/*
 * Writes dependencies straight into fields of an already constructed LoanRequestViewModel, with
 * one static method per field. Each method only assigns: a null argument leaves the field null,
 * and a second call replaces the earlier value. The methods share no state and do not call each
 * other, so they may run in any order.
 */
package com.ralmetia.loans.client.model;

import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.nav.AppLogger;
import com.ralmetia.contact.serialization.ContactRepository2;
import com.ralmetia.customform.cache.RequestRepository;
import com.ralmetia.loans.client.util.AssignmentService;
import com.ralmetia.loans.client.util.LoanDocsRepository;
import com.ralmetia.loans.client.util.LoanService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoanMembersInjector {
  // The AssignmentService goes into assignmentProvider; like most setters here, the method name
  // does not name the field it fills, so match by parameter type when wiring.
  public static void setLoanHandler(LoanRequestViewModel instance, AssignmentService assignmentProvider) {
    instance.assignmentProvider = assignmentProvider;
  }

  // Fills contactsRepository with the given ContactRepository2.
  public static void setLoanService(LoanRequestViewModel instance, ContactRepository2 contactsRepository) {
    instance.contactsRepository = contactsRepository;
  }

  public static void setLoanStore(LoanRequestViewModel instance, RequestRepository requestRepository) {
    instance.requestRepository = requestRepository;
  }

  // Fills loanRequestUtils with a LoanDocsRepository, the type LoanHandlerFactory builds.
  public static void setLoanRouter(LoanRequestViewModel instance, LoanDocsRepository loanRequestUtils) {
    instance.loanRequestUtils = loanRequestUtils;
  }

  // Sets loanService; the listener name does not reflect the type.
  public static void setLoanListener(LoanRequestViewModel instance, LoanService loanService) {
    instance.loanService = loanService;
  }

  public static void setLoanSession(LoanRequestViewModel instance, SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }

  public static void setLoanApi(LoanRequestViewModel instance, ServiceClients serviceClients) {
    instance.serviceClients = serviceClients;
  }

  // Fills toaster with the given AppLogger.
  public static void setLoanNavigator(LoanRequestViewModel instance, AppLogger toaster) {
    instance.toaster = toaster;
  }

  public static void setLoanAuth(LoanRequestViewModel instance, UserPermissions userPermissions) {
    instance.userPermissions = userPermissions;
  }
}
