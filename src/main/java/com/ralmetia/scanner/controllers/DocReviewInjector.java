/*
 * Stores a ScannerUtils in DocReviewActivity's scannerUtils field; nothing else is set or checked.
 */
package com.ralmetia.scanner.controllers;

import com.ralmetia.scanner.utils.ScannerUtils;

public final class DocReviewInjector {
    public static void injectUtils(DocReviewActivity instance, ScannerUtils scannerUtils) {
        instance.scannerUtils = scannerUtils;
    }
}
