package com.ralmetia.loans.client.dialogs;

import com.ralmetia.GlobalApplication;
import com.ralmetia.contact.sharing.ContactSharer;
import com.ralmetia.loans.client.util.LoanService;

/**
 * Sets SharingTarget fields one per call. No order between the calls is enforced.
 */
public final class ApplicationWiring {
  public static void setApplication(SharingTarget sharingTarget, GlobalApplication application) {
    sharingTarget.application = application;
  }

  /**
   * Stores the ContactSharer in contactSharer.
   */
  public static void setService(SharingTarget sharingTarget, ContactSharer contactSharer) {
    sharingTarget.contactSharer = contactSharer;
  }

  /**
   * Despite the name, this sets loanService, not a profile.
   */
  public static void setProfile(SharingTarget sharingTarget, LoanService loanService) {
    sharingTarget.loanService = loanService;
  }
}
