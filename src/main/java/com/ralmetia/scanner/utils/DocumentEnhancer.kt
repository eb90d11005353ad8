package com.ralmetia.scanner.utils

import com.ralmetia.scanner.utils.document.DetectionDebugger
import com.ralmetia.scanner.utils.document.DetectionDebugger.DebugWatch.PreviewMode
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Rect
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import org.opencv.photo.Photo
import kotlin.math.max

/**
 * Uses one DetectionDebugger for the whole instance, so each enhance call feeds its previews into
 * the same tracker.
 */
class DocumentEnhancer {
    private val processingTracker = DetectionDebugger()

    /**
     * Every size used here scales with the larger of src.B() and src.o(). With the default scale,
     * 2000 gives f = 24 and a padding of 12.
     */
    fun enhance(src: Mat, scale: Double = 0.012): Mat {
        val tmpMat = Mat()
        // Determine standard enhancement params based on the image size
        val f = scale * max(src.width(), src.height())
        val paddingValue = (f * 0.5).toInt()
        // Pad every side with a constant border so that the image edges can be handled like the rest
        Core.copyMakeBorder(
            src, tmpMat,
            paddingValue,
            paddingValue,
            paddingValue,
            paddingValue,
            Core.BORDER_CONSTANT
        )
        // The tracker gets the padded size, not the size of src.
        processingTracker.recordSize(tmpMat.size())

        // The mask is built on the padded image, so the frame offsets below count the padding.
        val edges = buildMask(tmpMat, f, paddingValue.toDouble())
        val tmpEnhanced = Mat()
        Photo.inpaint(tmpMat, edges, tmpEnhanced, f, Photo.INPAINT_TELEA)

        // Strip off the padding that we added in the first step
        val roi = Rect(
            Point(paddingValue.toDouble(), paddingValue.toDouble()),
            src.size()
        )
        // The ROI starts at the padding offset and keeps src.size(), so the result has the same
        // size as src.
        val enhanced = Mat(tmpEnhanced, roi)
        processingTracker.drawPreview({ enhanced.copyTo(it) }, PreviewMode.TYPE_RESULT)
        // The intermediates are released only after the ROI and its preview are set up.
        tmpEnhanced.release()
        edges.release()
        tmpMat.release()
        return enhanced
    }

    /**
     * With debug false, the last step runs Core.b on the mask before it is returned.
     */
    /**
     * The mask of an image that was not padded: sizes scale as in enhance, with no padding offset.
     */
    fun buildMask(src: Mat, scale: Double = 0.012): Mat =
        buildMask(src, scale * max(src.width(), src.height()), 0.0)

    private fun buildMask(src: Mat, scale: Double, paddingValue: Double, debug: Boolean = false): Mat {
        val result = binarize(src)
        // Draw a filled frame around the image, just inside the added padding
        val actualPadding = paddingValue + scale
        drawFrame(
            result,
            Point(actualPadding, actualPadding),
            Point(src.cols() - actualPadding, src.rows() - actualPadding),
            (2 * scale).toInt(),
            Scalar(255.0)
        )
        // First pass with a rectangular kernel of half the scale
        val structureDilateElement = Imgproc.getStructuringElement(
            Imgproc.MORPH_RECT,
            Size(scale * 0.5, scale * 0.5)
        )
        // This pass must come before the full-scale pass below, because both work in place on
        // result.
        Imgproc.dilate(result, result, structureDilateElement)
        // Second pass with a rectangular kernel of the full scale
        val structureErodeElement = Imgproc.
            getStructuringElement(Imgproc.MORPH_RECT, Size(scale, scale))
        Imgproc.erode(result, result, structureErodeElement)
        if (!debug) Core.bitwise_not(result, result)
        processingTracker.drawPreview({ result.copyTo(it) }, PreviewMode.TYPE_RESULT)
        return result
    }

    /**
     * Each corner call is placed one thickness inward on both axes. The two fills then cover the
     * rest: one is inset by w across x, the other by w down y.
     */
    private fun drawFrame(m: Mat, topLeft: Point, bottomRight: Point, thickness: Int, color: Scalar) {
        // Top Left
        val w = thickness.toDouble()
        Imgproc.circle(m, Point(
            topLeft.x + w, topLeft.y + w
        ), thickness, color, -1);
        // Bottom Right
        Imgproc.circle(m, Point(
            bottomRight.x - w, bottomRight.y - w
        ), thickness, color, -1);
        // Top right
        Imgproc.circle(m, Point(
            bottomRight.x - w, topLeft.y + w
        ), thickness, color, -1);
        // Bottom Left
        Imgproc.circle(m, Point(
            topLeft.x + w, bottomRight.y - w
        ), thickness, color, -1);

        // Now, fill in the rest of the frame
        Imgproc.rectangle(m, Point(
            topLeft.x + w, topLeft.y
        ), Point(
            bottomRight.x - w, bottomRight.y
        ), color, -1);

        Imgproc.rectangle(m, Point(
            topLeft.x, topLeft.y + w
        ), Point(
            bottomRight.x, bottomRight.y - w
        ), color, -1);
    }

    /**
     * Expects a three-channel BGR input, because of the COLOR_BGR2GRAY conversion.
     */
    private fun binarize(src: Mat): Mat {
        val result = Mat()

        Imgproc.cvtColor(src, result, Imgproc.COLOR_BGR2GRAY)
        // With THRESH_OTSU, the 128.0 passed here does not set the split point.
        Imgproc.threshold(result, result, 128.0, 255.0, Imgproc.THRESH_OTSU)
        processingTracker.drawPreview({ result.copyTo(it) }, PreviewMode.TYPE_RESULT)
        return result
    }
}
