/*
 * Fills three fields of a SendMessageDialog by direct assignment: appContext, contactUtils and
 * loanUtils. Each setter is independent, overwrites any earlier value and accepts null.
 */
package com.ralmetia.loans.client.dialogs;

import com.ralmetia.GlobalApplication;
import com.ralmetia.contact.sharing.ContactSharer;
import com.ralmetia.loans.client.util.LoanService;

public final class ApplicationWiring {
  public static void setApplication(SendMessageDialog sharingTarget, GlobalApplication application) {
    sharingTarget.appContext = application;
  }

  public static void setService(SendMessageDialog sharingTarget, ContactSharer contactSharer) {
    sharingTarget.contactUtils = contactSharer;
  }

  public static void setProfile(SendMessageDialog sharingTarget, LoanService loanService) {
    sharingTarget.loanUtils = loanService;
  }
}
