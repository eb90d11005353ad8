package com.ralmetia.scanner.utils.document

import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

/**
 * Turns a camera frame, in place, into a binary edge image for ContourFinder.
 */
class EdgeDetector(private val debugUtil: DetectionDebugger) {

    /**
     * Canny thresholds are set around the frame's median brightness: the lower one [lowerThreshold]
     * below it and the upper one [upperThreshold] above it (0.1 = 10%). The previous outline, when
     * given, is drawn into the edges so a document found in the last frame keeps a closed border.
     */
    fun detectEdges(mat: Mat, lowerThreshold: Double, upperThreshold: Double, lastOutline: DocumentOutline?) {
        when (mat.channels()) {
            4 -> Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2GRAY)
            3 -> Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGB2GRAY)
        }
        Imgproc.GaussianBlur(mat, mat, Size(5.0, 5.0), 0.0)

        val median = median(mat)
        val lower = ((1.0 - lowerThreshold) * median).coerceIn(0.0, 255.0)
        val upper = ((1.0 + upperThreshold) * median).coerceIn(0.0, 255.0)
        Imgproc.Canny(mat, mat, lower, upper)

        lastOutline?.let {
            Imgproc.polylines(mat, listOf(MatOfPoint(*it.corners.toTypedArray())), true, Scalar(255.0), 2)
        }
        // Close small gaps so the document border forms one contour.
        val kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, Size(3.0, 3.0))
        Imgproc.dilate(mat, mat, kernel)
        kernel.release()

        debugUtil.drawPreview({ mat.copyTo(it) }, DetectionDebugger.DebugWatch.PreviewMode.TYPE_CONTOURS)
    }

    private fun median(gray: Mat): Double {
        val hist = IntArray(256)
        val row = ByteArray(gray.cols())
        for (r in 0 until gray.rows()) {
            gray.get(r, 0, row)
            row.forEach { hist[it.toInt() and 0xFF]++ }
        }
        val half = gray.total() / 2
        var seen = 0L
        hist.forEachIndexed { value, count ->
            seen += count
            if (seen > half) return value.toDouble()
        }
        return Core.mean(gray).`val`[0]
    }
}
