/*
 * Sets three fields of a PdfViewerFragment2 by direct assignment, one static method per field.
 * Callers decide which methods to call and when, and none of them checks for null.
 */
package com.ralmetia.pdf;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.loans.client.util.LoanDocsRepository;

public final class PdfPresenterInjector {
  public static void injectLoanState(PdfViewerFragment2 instance,
      LoanDocsRepository loanRequestUtils) {
    instance.loanRequestUtils = loanRequestUtils;
  }

  public static void injectPdfPresenter(PdfViewerFragment2 instance, PdfPresenter pdfUtils) {
    instance.pdfUtils = pdfUtils;
  }

  public static void injectApiClient(PdfViewerFragment2 instance, ServiceClients serviceClients) {
    instance.serviceClients = serviceClients;
  }
}
