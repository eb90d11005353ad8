/*
 * Fills five fields of a LoanDetailsFragment, each through a static setter that does one
 * assignment without validation. The setters are independent, so they may be called in any order,
 * and calling one twice keeps only the last value.
 */
package com.ralmetia.loans.client.fragments;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.customform.cache.RequestRepository;
import com.ralmetia.loans.client.util.LoanService;

public final class ProgressBinder {
  public static void setBanner(
      LoanDetailsFragment loanDetailsFragment, CustomStringProvider cRes) {
    loanDetailsFragment.cRes = cRes;
  }

  /**
   * Stores the RequestRepository in requestRepository.
   */
  public static void setCount(
      LoanDetailsFragment loanDetailsFragment, RequestRepository requestRepository) {
    loanDetailsFragment.requestRepository = requestRepository;
  }

  public static void setTitle(
      LoanDetailsFragment loanDetailsFragment, LoanService loanUtils) {
    loanDetailsFragment.loanUtils = loanUtils;
  }

  /**
   * The ProfileLoader goes into profileLoader.
   */
  public static void setTimeline(
      LoanDetailsFragment loanDetailsFragment, ProfileLoader profileLoader) {
    loanDetailsFragment.profileLoader = profileLoader;
  }

  /**
   * Sets snServiceProvider to the given ServiceClients.
   */
  public static void setCaption(
      LoanDetailsFragment loanDetailsFragment, ServiceClients snServiceProvider) {
    loanDetailsFragment.snServiceProvider = snServiceProvider;
  }
}
