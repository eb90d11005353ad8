/*
 * Builds a PdfPresenter from the application, the analytics tracker, the service clients and a
 * ProgressStream. get() resolves the four providers left to right and hands the results to
 * provide, which constructs a new PdfPresenter each time. create is only a static way to reach the
 * constructor.
 */
package com.ralmetia.pdf;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.dispatch.ProgressStream;

public final class PdfPresenterFactory implements javax.inject.Provider<PdfPresenter> {
  private final javax.inject.Provider<GlobalApplication> applicationProvider;

  private final javax.inject.Provider<AnalyticsTracker> pricingProvider;

  private final javax.inject.Provider<ServiceClients> apiProvider;

  private final javax.inject.Provider<ProgressStream> pdfRepositoryProvider;

  /**
   * Keeps providers only, so nothing is built or resolved until get() is called.
   */
  public PdfPresenterFactory(javax.inject.Provider<GlobalApplication> applicationProvider,
      javax.inject.Provider<AnalyticsTracker> pricingProvider, javax.inject.Provider<ServiceClients> apiProvider,
      javax.inject.Provider<ProgressStream> pdfRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.pricingProvider = pricingProvider;
    this.apiProvider = apiProvider;
    this.pdfRepositoryProvider = pdfRepositoryProvider;
  }

  @Override
  public PdfPresenter get() {
    // If an earlier provider throws, the later ones, such as the ProgressStream provider, are
    // never asked.
    return provide(applicationProvider.get(), pricingProvider.get(), apiProvider.get(), pdfRepositoryProvider.get());
  }

  public static PdfPresenterFactory create(javax.inject.Provider<GlobalApplication> applicationProvider,
      javax.inject.Provider<AnalyticsTracker> pricingProvider, javax.inject.Provider<ServiceClients> apiProvider,
      javax.inject.Provider<ProgressStream> pdfRepositoryProvider) {
    return new PdfPresenterFactory(applicationProvider, pricingProvider, apiProvider, pdfRepositoryProvider);
  }

  /**
   * Passes the four objects straight to the PdfPresenter constructor in the order received, with
   * the ProgressStream as the last argument.
   */
  public static PdfPresenter provide(GlobalApplication application, AnalyticsTracker pricing,
      ServiceClients api, ProgressStream pdfRepository) {
    return new PdfPresenter(application, pricing, api, pdfRepository);
  }
}
