package com.ralmetia.scanner.utils.document;

import com.ralmetia.scanner.utils.OpenCvLoaderUtil;

/**
 * Injects the members of {@link DocumentDetector}.
 */
//<editor-fold desc="Injector Boilerplate">
public final class ScanSessionInjector {
    /**
     * @param target the instance to inject dependencies into
     * @param openCvLoaderUtil the binding
     */
        public static void injectConfig(DocumentDetector target, OpenCvLoaderUtil openCvLoaderUtil) {
            // Overwrites any loader already set on the target; a null argument leaves the field
            // null.
            target.openCVLoaderUtil = openCvLoaderUtil;
        }
}
//</editor-fold>
