/*
 * Stores a ScannerUtils in DocListActivity's scannerUtils field by plain assignment.
 */
package com.ralmetia.scanner.controllers;

import com.ralmetia.scanner.utils.ScannerUtils;

public final class DocListInjector {
    public static void injectUtils(DocListActivity instance, ScannerUtils scannerUtils) {
        instance.scannerUtils = scannerUtils;
    }
}
