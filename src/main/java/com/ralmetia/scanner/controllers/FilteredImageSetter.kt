/*
 * The middle step of the clean-borders chain: it stores the matrix read from disk as the page's
 * cropMat.
 */
package com.ralmetia.scanner.controllers

import org.opencv.core.Mat
import com.ralmetia.scan.ScanPage
import io.reactivex.functions.Function

class FilteredImageSetter(
        private val page: ScanPage)
    : Function<Mat, Unit> {

    override fun apply(filteredMat: Mat) {
        page.cropMat = filteredMat
    }
}
