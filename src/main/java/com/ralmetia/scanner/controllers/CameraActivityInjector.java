/*
 * Sets CameraActivity's documentDetector field; despite its name, injectCameraHelper receives a
 * DocumentDetector.
 */
package com.ralmetia.scanner.controllers;

import com.ralmetia.scanner.utils.document.DocumentDetector;

public final class CameraActivityInjector {
    public static void injectCameraHelper(CameraActivity instance, DocumentDetector documentDetector) {
        instance.documentDetector = documentDetector;
    }
}
