/*
 * Assigns the auth helper and the PdfPresenter straight into a PdfViewerActivity's fields, with no
 * null checks.
 */
package com.ralmetia.pdf;

import com.ralmetia.auth.utils.AuthHelper;

public final class PdfViewerInjector {
  public static void injectAuthHelper(PdfViewerActivity instance, AuthHelper authUtils) {
    instance.authUtils = authUtils;
  }

  public static void injectPdfPresenter(PdfViewerActivity instance, PdfPresenter pdfUtils) {
    instance.pdfUtils = pdfUtils;
  }
}
