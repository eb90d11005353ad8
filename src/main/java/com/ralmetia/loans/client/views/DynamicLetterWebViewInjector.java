/*
 * Static setters that assign injected dependencies directly into DynamicLetterWebView fields, one
 * dependency per method; the fields are written directly, so they must be visible from this
 * package, and the caller decides the order and whether each setter runs.
 */
package com.ralmetia.loans.client.views;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.EnvironmentManager;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.pdf.PdfPresenter;

public final class DynamicLetterWebViewInjector {
  public static void setApplication(DynamicLetterWebView instance, GlobalApplication application) {
    instance.application = application;
  }

  public static void setEnvironmentManager(DynamicLetterWebView instance, EnvironmentManager environmentManager) {
    // The EnvironmentManager is stored in the field named envCache, so code that reads envCache
    // gets this manager.
    instance.envCache = environmentManager;
  }

  public static void setLogUtils(DynamicLetterWebView instance, AnalyticsTracker logUtils) {
    instance.logUtils = logUtils;
  }

  public static void setPdfUtils(DynamicLetterWebView instance, PdfPresenter pdfUtils) {
    instance.pdfUtils = pdfUtils;
  }

  public static void setPrefs(DynamicLetterWebView instance, SettingsStore prefs) {
    instance.prefs = prefs;
  }

  public static void setSessionStorage(DynamicLetterWebView instance,
      SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }
}
