/*
 * Builds a NotificationChannels from the application: get() asks the held provider for the
 * GlobalApplication and hands it to provide, which constructs the object.
 */
package com.ralmetia.messages.repository;

import com.ralmetia.GlobalApplication;

public final class ApplicationScopedFactory implements javax.inject.Provider<NotificationChannels> {
  private final javax.inject.Provider<GlobalApplication> applicationProvider;

  public ApplicationScopedFactory(javax.inject.Provider<GlobalApplication> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public NotificationChannels get() {
    // A new NotificationChannels is built on every call, because nothing is cached in this class.
    return provide(applicationProvider.get());
  }

  public static ApplicationScopedFactory create(javax.inject.Provider<GlobalApplication> applicationProvider) {
    return new ApplicationScopedFactory(applicationProvider);
  }

  public static NotificationChannels provide(GlobalApplication application) {
    return new NotificationChannels(application);
  }
}
