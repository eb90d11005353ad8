/*
 * Wires ten collaborators into fields of a LoanStatusFragment, one static setter each, and every
 * setter is a single assignment. Parameter names often differ from the field they fill, so the
 * assigned field and the parameter type are what matter when changing a setter. No setter reads
 * another field or depends on call order, and a repeated call replaces the previous value.
 */
package com.ralmetia.loans.client.fragments;

import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.contact.serialization.ContactRepository2;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.data.LoanAppsRepository;
import com.ralmetia.loans.client.util.LoanService;
import com.ralmetia.loans.client.util.LoanStateCache;
import com.ralmetia.loans.client.util.PicassoImageLoader;

public final class TaskBinder {
  /**
   * The CustomStringProvider is kept in cRes.
   */
  public static void setAttachments(
      LoanStatusFragment loanStatusFragment, CustomStringProvider resources) {
    loanStatusFragment.cRes = resources;
  }

  /**
   * Stores a ContactRepository2 in contactsRepository.
   */
  public static void setSettings(
      LoanStatusFragment loanStatusFragment, ContactRepository2 settings) {
    loanStatusFragment.contactsRepository = settings;
  }

  /**
   * Stores the LoanStateCache in loanAppStatusCache.
   */
  public static void setStep(
      LoanStatusFragment loanStatusFragment, LoanStateCache loanAppStatusCache) {
    loanStatusFragment.loanAppStatusCache = loanAppStatusCache;
  }

  /**
   * Writes the LoanAppsRepository into loanAppsRepo.
   */
  public static void setFilter(
      LoanStatusFragment loanStatusFragment, LoanAppsRepository loanAppsRepo) {
    loanStatusFragment.loanAppsRepo = loanAppsRepo;
  }

  /**
   * The LoanService is stored under loanAppSaver.
   */
  public static void setHeader(
      LoanStatusFragment loanStatusFragment, LoanService loanAppSaver) {
    loanStatusFragment.loanAppSaver = loanAppSaver;
  }

  /**
   * Stores a PicassoImageLoader in picassoImageLoader.
   */
  public static void setAction(
      LoanStatusFragment loanStatusFragment, PicassoImageLoader navigator) {
    loanStatusFragment.picassoImageLoader = navigator;
  }

  /**
   * The SettingsStore goes into preferences.
   */
  public static void setCounter(
      LoanStatusFragment loanStatusFragment, SettingsStore preferences) {
    loanStatusFragment.preferences = preferences;
  }

  /**
   * The ProfileLoader goes into profileLoader, whatever the parameter is named.
   */
  public static void setLabel(
      LoanStatusFragment loanStatusFragment, ProfileLoader sessionStore) {
    loanStatusFragment.profileLoader = sessionStore;
  }

  /**
   * SessionStorage is written to sessionManager.
   */
  public static void setOption(
      LoanStatusFragment loanStatusFragment, SessionStorage sessionManager) {
    loanStatusFragment.sessionManager = sessionManager;
  }

  /**
   * Stores userPermissions, null included.
   */
  public static void setPriority(
      LoanStatusFragment loanStatusFragment, UserPermissions userPermissions) {
    loanStatusFragment.userPermissions = userPermissions;
  }
}
