/*
 * Supplies a FirebaseAnalytics instance by passing the application from its provider to
 * AnalyticsModule.provideFirebaseAnalytics, refusing a null result; SessionRepositoryFactory takes
 * a provider of this type when it builds an AnalyticsTracker.
 */
package com.ralmetia.di.database;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralmetia.GlobalApplication;

public final class FirebaseAnalyticsFactory implements javax.inject.Provider {
  private final AnalyticsModule module;

  private final javax.inject.Provider<GlobalApplication> applicationProvider;

  public FirebaseAnalyticsFactory(AnalyticsModule module,
      javax.inject.Provider<GlobalApplication> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    // The application is fetched from its provider on each call, before the module is asked for
    // the analytics instance.
    return provide(module, applicationProvider.get());
  }

  public static FirebaseAnalyticsFactory create(AnalyticsModule module,
      javax.inject.Provider<GlobalApplication> applicationProvider) {
    return new FirebaseAnalyticsFactory(module, applicationProvider);
  }

  public static FirebaseAnalytics provide(AnalyticsModule instance, GlobalApplication application) {
    FirebaseAnalytics analytics = instance.provideFirebaseAnalytics(application);
    // null check on the module's result
    dagger.internal.Preconditions.checkNotNullFromProvides(analytics);
    // Only a non-null instance is returned, because the Dagger check throws a NullPointerException
    // when the module gives null.
    return analytics;
  }
}
