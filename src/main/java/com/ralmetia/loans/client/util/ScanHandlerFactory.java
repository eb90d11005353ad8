/*
 * Builds EncryptedImageStore objects from an OpenCvLoaderUtil, the application and an analytics
 * tracker, each fetched from its provider only when get() runs. Among the factories here that take
 * the application, this is the only one where it is not the first argument, so positional calls to
 * newInstance() must put OpenCvLoaderUtil first.
 */
package com.ralmetia.loans.client.util;

import com.ralmetia.GlobalApplication;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.scanner.utils.OpenCvLoaderUtil;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScanHandlerFactory implements Provider<EncryptedImageStore> {
  private final Provider<OpenCvLoaderUtil> openCvLoaderUtilProvider;

  private final Provider<GlobalApplication> applicationProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public ScanHandlerFactory(Provider<OpenCvLoaderUtil> openCvLoaderUtilProvider,
      Provider<GlobalApplication> applicationProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.openCvLoaderUtilProvider = openCvLoaderUtilProvider;
    this.applicationProvider = applicationProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  @Override
  public EncryptedImageStore get() {
    // Constructs a new store per call; the providers are resolved in the order OpenCvLoaderUtil,
    // application, then tracker.
    return newInstance(openCvLoaderUtilProvider.get(), applicationProvider.get(), analyticsTrackerProvider.get());
  }

  public static ScanHandlerFactory create(Provider<OpenCvLoaderUtil> openCvLoaderUtilProvider,
      Provider<GlobalApplication> applicationProvider,
      Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new ScanHandlerFactory(openCvLoaderUtilProvider, applicationProvider, analyticsTrackerProvider);
  }

  public static EncryptedImageStore newInstance(OpenCvLoaderUtil openCvLoaderUtil,
      GlobalApplication application, AnalyticsTracker analyticsTracker) {
    return new EncryptedImageStore(openCvLoaderUtil, application, analyticsTracker);
  }
}
