/*
 * Static setters that write four dependencies into fields of a PasscodeActivity, each by a single
 * assignment with no checks.
 */
package com.ralmetia.auth.controllers;

import com.ralmetia.auth.utils.AuthHelper;
import com.ralmetia.auth.utils.AuthRepository;
import com.ralmetia.auth.utils.PassCodeStore;
import com.ralmetia.auth.utils.SessionListenerRegistry;

public final class PasscodeAccessors {
  public static void injectAuthUtils(PasscodeActivity passcodeActivity, AuthHelper authUtils) {
    // An AuthHelper is stored in authUtils.
    passcodeActivity.authUtils = authUtils;
  }

  public static void injectPassCodeStore(PasscodeActivity passcodeActivity, PassCodeStore passCodeStore) {
    passcodeActivity.passcodeStore = passCodeStore;
  }

  public static void injectSessionChanges(PasscodeActivity passcodeActivity,
      SessionListenerRegistry sessionChanges) {
    passcodeActivity.sessionChanges = sessionChanges;
  }

  public static void injectSessionManagerProvider(
      PasscodeActivity passcodeActivity,
      dagger.Lazy<AuthRepository> sessionManagerProvider) {
    // Only the dagger.Lazy wrapper is kept, so this call does not create the AuthRepository; the
    // field and parameter say provider but hold a Lazy.
    passcodeActivity.sessionManagerProvider = sessionManagerProvider;
  }
}
