package com.ralmetia.pdf;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.dispatch.ProgressStream;

/**
 * Builds a new PdfPresenter on every get(); note the constructor order differs from other
 * factories, putting the tracker before the service clients.
 */
public final class PdfPresenterFactory implements j3.a.a<PdfPresenter> {
  private final j3.a.a<GlobalApplication> applicationProvider;

  private final j3.a.a<AnalyticsTracker> pricingProvider;

  private final j3.a.a<ServiceClients> apiProvider;

  private final j3.a.a<ProgressStream> pdfRepositoryProvider;

  public PdfPresenterFactory(j3.a.a<GlobalApplication> applicationProvider,
      j3.a.a<AnalyticsTracker> pricingProvider, j3.a.a<ServiceClients> apiProvider,
      j3.a.a<ProgressStream> pdfRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.pricingProvider = pricingProvider;
    this.apiProvider = apiProvider;
    this.pdfRepositoryProvider = pdfRepositoryProvider;
  }

  @Override
  public PdfPresenter get() {
    // Providers are resolved in the same order provide() expects: application, tracker, clients,
    // progress stream.
    return provide(applicationProvider.get(), pricingProvider.get(), apiProvider.get(), pdfRepositoryProvider.get());
  }

  public static PdfPresenterFactory create(j3.a.a<GlobalApplication> applicationProvider,
      j3.a.a<AnalyticsTracker> pricingProvider, j3.a.a<ServiceClients> apiProvider,
      j3.a.a<ProgressStream> pdfRepositoryProvider) {
    return new PdfPresenterFactory(applicationProvider, pricingProvider, apiProvider, pdfRepositoryProvider);
  }

  public static PdfPresenter provide(GlobalApplication application, AnalyticsTracker pricing,
      ServiceClients api, ProgressStream pdfRepository) {
    return new PdfPresenter(application, pricing, api, pdfRepository);
  }
}
