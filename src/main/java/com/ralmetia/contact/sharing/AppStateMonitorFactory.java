/*
 * Wraps the GlobalApplication provider so each get() builds a new LinkRepository from the current
 * application value.
 */
package com.ralmetia.contact.sharing;

import com.ralmetia.GlobalApplication;
import javax.inject.Provider;

public final class AppStateMonitorFactory implements Provider<LinkRepository> {
  private final Provider<GlobalApplication> applicationProvider;

  public AppStateMonitorFactory(Provider<GlobalApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static AppStateMonitorFactory create(Provider<GlobalApplication> applicationProvider) {
    return new AppStateMonitorFactory(applicationProvider);
  }

  public static LinkRepository newInstance(GlobalApplication application) {
    return new LinkRepository(application);
  }

  @Override
  public LinkRepository get() {
    // The application is looked up at call time rather than at construction, so creating this
    // factory does not need the application yet.
    return newInstance(applicationProvider.get());
  }
}
