/*
 * Builds a ProgressInterceptor around a ProgressStream taken from the held provider.
 */
package com.ralmetia.dispatch;

import javax.inject.Provider;

public final class DispatcherFactory implements Provider<ProgressInterceptor> {
  private final Provider<ProgressStream> schedulerProvider;

  public DispatcherFactory(Provider<ProgressStream> schedulerProvider) {
    this.schedulerProvider = schedulerProvider;
  }

  public static DispatcherFactory create(Provider<ProgressStream> schedulerProvider) {
    return new DispatcherFactory(schedulerProvider);
  }

  public static ProgressInterceptor newInstance(ProgressStream scheduler) {
    return new ProgressInterceptor(scheduler);
  }

  @Override
  public ProgressInterceptor get() {
    // When the provider is a SchedulerProvider, each call here also gets a fresh ProgressStream,
    // since that provider creates a new one each time.
    return newInstance(schedulerProvider.get());
  }
}
