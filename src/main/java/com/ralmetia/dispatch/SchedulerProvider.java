/*
 * Supplies new ProgressStream objects without dependencies, while the factory itself is one shared
 * instance.
 */
package com.ralmetia.dispatch;

import javax.inject.Provider;

public final class SchedulerProvider implements Provider<ProgressStream> {
  @Override
  public ProgressStream get() {
    return newInstance();
  }

  public static SchedulerProvider create() {
    // The holder class initializes once, on first use, so every call returns the same
    // SchedulerProvider.
    return InstanceHolder.INSTANCE;
  }

  public static ProgressStream newInstance() {
    return new ProgressStream();
  }

  private static final class InstanceHolder {
    private static final SchedulerProvider INSTANCE = new SchedulerProvider();
  }
}
