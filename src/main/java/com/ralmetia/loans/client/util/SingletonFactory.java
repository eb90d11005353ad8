/*
 * Supplies LoanStateCache objects that need no dependencies. create() returns the one factory held
 * by InstanceHolder, which is created when that holder class is first initialized, yet get() still
 * builds a new LoanStateCache on each call.
 */
package com.ralmetia.loans.client.util;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SingletonFactory implements Provider<LoanStateCache> {
  @Override
  public LoanStateCache get() {
    return newInstance();
  }

  public static SingletonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LoanStateCache newInstance() {
    return new LoanStateCache();
  }

  private static final class InstanceHolder {
    private static final SingletonFactory INSTANCE = new SingletonFactory();
  }
}
