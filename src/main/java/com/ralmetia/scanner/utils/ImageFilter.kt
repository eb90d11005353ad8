/*
 * Turns a scanned page Mat into one of three filtered looks chosen by a numeric type: a
 * brightness-scaled colour image, its grey version, or a greyscale tone curve applied to the
 * shadowRemover result. applyFilter checks the 0..100 factor, scales it to 0..1 and dispatches.
 * The threshold path reuses the contrast path. The shadow path builds a 256-entry table with
 * buildLookupTable and maps every grey pixel through it.
 */
package com.ralmetia.scanner.utils

import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.CvType
import org.opencv.core.MatOfInt
import org.opencv.imgproc.Imgproc
import kotlin.math.roundToInt

class ImageFilter(private val shadowRemover: ImageBinarizer,
                  openCVLoaderUtil: OpenCvLoaderUtil) {

    private fun applyShadowFilter(mat: Mat, filterFactor: Double) : Mat {
        // The Mat returned by shadowRemover must have three BGR channels, because it is converted
        // to grey in place on the next line.
        val gray = shadowRemover.binarize(mat)
        Imgproc.cvtColor(gray, gray, Imgproc.COLOR_BGR2GRAY)

        // For example, factor 0.3 gives inputMid 0.7, so input 179 maps to output 128 and midtones
        // darken. Factors above 0.5 push the midpoint below 128 and lighten them.
        val inputMid = 1 - filterFactor

        val lut = buildLookupTable(inputMid = inputMid)

        Core.LUT(gray, lut, gray)

        return gray
    }

    private fun adjustContrast(mat: Mat, filterFactor : Double): Mat {
        val beta = 0.25

        // alpha runs from 0.25 at factor 0 to 1.75 at factor 1. convertTo multiplies every channel
        // by alpha and saturates, so 200 * 1.75 clips to 255.
        val alpha = filterFactor * 1.5 + beta
        val greyMat = Mat()
        mat.convertTo(greyMat, -1, alpha)
        Imgproc.cvtColor(greyMat, greyMat, Imgproc.COLOR_BGR2RGB)

        return greyMat
    }

    fun buildLookupTable(inputShadow: Double = 0.0,
                         inputMid: Double = 0.5,
                         inputHighlight: Double = 1.0,
                         outputLow: Double = 0.0,
                         outputHigh: Double = 1.0) : Mat {
        val inputs = listOf(0.0, inputShadow, inputMid, inputHighlight, 1.0).map { (it * 255).roundToInt() }.toMutableList()
        // Raising the last bound to 256 lets the final segment include input 255. The table then
        // has exactly 256 entries, as Core.LUT needs, as long as the inputs are non-decreasing
        // within 0..1.
        inputs[inputs.size - 1] = 256
        val outputs = listOf(outputLow,
                outputLow,
                outputLow + ((outputHigh - outputLow) / 2),
                outputHigh,
                outputHigh).map { (it * 255).roundToInt() }

        val lutList = ArrayList<Int>()

        // Equal neighbouring inputs give an empty range, so the lambda never divides by zero.
        // Integer division truncates, so with inputMid 0.7, input 100 maps to 12800 / 179 = 71.
        for (i in 1 until inputs.size) {
            val index = i - 1
            val in0 = inputs[index]
            val in1 = inputs[i]
            val out0 = outputs[index]
            val out1 = outputs[i]
            // linear interpolation between the two control points
            val lut = (in0 until in1).map { ((it - in0) * (out1 - out0) / (in1 - in0)) + out0 }
            lutList.addAll(lut)
        }

        // The values are built as 32-bit ints and then converted to an 8-bit single-channel table.
        return MatOfInt(*lutList.toIntArray()).apply { convertTo(this, CvType.CV_8UC1) }
    }

    /** The same, for a filter factor stored as a whole number 0..100. */
    fun applyFilter(filterFactor: Int, filterType: Int, original: Mat): Mat =
        applyFilter(filterFactor.toDouble(), filterType, original)

    fun applyFilter(filterFactor: Double, filterType: Int, original: Mat) : Mat {
        // Written in negated form so that NaN is also rejected, since every comparison with NaN is
        // false.
        if (!(filterFactor >= 0.0 && filterFactor <= 100.0)) {
            throw IllegalArgumentException("FilterFactor must be in the range " +
                    "[" + 0.toDouble() + ", " + 1.toDouble() + "]")
        }

        // Scales the factor to 0..1, so 40 becomes 0.4.
        val filterFactor = (filterFactor - 0) / (100 - 0)

        return when (filterType) {
            1 -> adjustContrast(original, filterFactor)
            2 -> applyThresholdFilter(original, filterFactor)
            3 -> applyShadowFilter(original, filterFactor)
            else -> throw IllegalArgumentException("Filter type '$filterType' not implemented")
        }
    }

    private fun applyThresholdFilter(original: Mat, filterFactor: Double) : Mat {
        val greyMat = adjustContrast(original, filterFactor)
        Imgproc.cvtColor(greyMat, greyMat,
                Imgproc.COLOR_BGR2GRAY)

        return greyMat
    }
}
