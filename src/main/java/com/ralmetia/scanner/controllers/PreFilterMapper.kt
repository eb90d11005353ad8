/*
 * The first step of the clean-borders chain: it turns the chosen file path into an OpenCV matrix
 * through the activity's scanner utilities.
 */
package com.ralmetia.scanner.controllers

import io.reactivex.SingleSource
import io.reactivex.functions.Function
import org.opencv.core.Mat

class PreFilterMapper(
        private val listener: CleanBordersListener,
        bool: Boolean) : Function<String, SingleSource<out Mat>> {

    override fun apply(it: String): SingleSource<out Mat> = listener.activity.scannerUtils.getMat2(it)
}
