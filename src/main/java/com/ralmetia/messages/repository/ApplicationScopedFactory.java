package com.ralmetia.messages.repository;

import com.ralmetia.GlobalApplication;

/**
 * Builds a new NotificationChannels on every get(), resolving the application provider each time.
 */
public final class ApplicationScopedFactory implements j3.a.a<NotificationChannels> {
  private final j3.a.a<GlobalApplication> applicationProvider;

  public ApplicationScopedFactory(j3.a.a<GlobalApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public NotificationChannels get() {
    return provide(applicationProvider.get());
  }

  public static ApplicationScopedFactory create(j3.a.a<GlobalApplication> applicationProvider) {
    return new ApplicationScopedFactory(applicationProvider);
  }

  /**
   * The application is the only dependency; it is passed straight through.
   */
  public static NotificationChannels provide(GlobalApplication application) {
    return new NotificationChannels(application);
  }
}
