/*
 * Hands a DynamicLetterWebViewActivity its GlobalApplication and SessionStorage through two static
 * setters, each assigning one field directly, so a second call replaces the first.
 */
package com.ralmetia.loans.client.activities;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.SessionStorage;

public final class DynamicLetterWebViewActivityInjector {
  public static void injectApplication(DynamicLetterWebViewActivity instance,
      GlobalApplication application) {
    instance.app = application;
  }

  public static void injectSessionManager(DynamicLetterWebViewActivity instance,
      SessionStorage sessionStorage) {
    instance.session = sessionStorage;
  }
}
