/*
 * Finds the outer contours of an image, simplifies each into a polygon and keeps only polygons
 * with at least four vertices and positive area. The kept polygons are drawn onto the contour
 * debug preview. Only the one with the largest area is returned. Every native Mat made along the
 * way is released, except that returned polygon, which the caller must release.
 */
package com.ralmetia.scanner.utils.document

import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.MatOfPoint2f
import org.opencv.core.Point
import org.opencv.core.Scalar
import org.opencv.imgproc.Imgproc

class ContourFinder(
    private val debugUtil: DetectionDebugger
) {

    private fun drawOutline(mat: Mat, contour: MatOfPoint2f, color: Scalar? = null) {
        val approxCoords = contour.toList()

        // Each vertex is joined to the next, and the index wraps so the polygon closes: with four
        // points, i = 3 joins back to point 0.
        approxCoords?.forEachIndexed { i, point ->
            val nextPoint = approxCoords[(i + 1) % approxCoords.size]
            Imgproc.line(
                mat,
                Point(point.x, point.y),
                Point(nextPoint.x, nextPoint.y),
                color ?: DetectionDebugger.defaultColor(),
                debugUtil.lineThickness() * 2
            )
        }
    }

    private fun findContours(
        img: Mat,
        epsilonFactor: Double
    ): List<MatOfPoint2f> {
        val contours = ArrayList<MatOfPoint>()
        val outlines = ArrayList<MatOfPoint2f>()

        val hierarchy = Mat()
        Imgproc.findContours(img, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE)

        // With RETR_EXTERNAL only the outer contours are used, so the hierarchy is freed at once.
        hierarchy.release()

        contours.forEach { contour ->
            val contour2f = MatOfPoint2f()
            val polyCoordinates = MatOfPoint2f()
            // Convert to floating-point coordinates for the polygon approximation
            contour.convertTo(contour2f, CvType.CV_32F)
            val peri = Imgproc.arcLength(contour2f, true)
            // The tolerance scales with the perimeter: a factor of 1e-3 on a 2000 px perimeter
            // allows 2 px of deviation.
            Imgproc.approxPolyDP(
                contour2f,
                polyCoordinates,
                peri * epsilonFactor,
                true
            )
            contour2f.release()

            // Fewer than four vertices, or zero area, cannot form a document quadrilateral, so the
            // polygon is freed instead of kept.
            if (polyCoordinates.rows() >= 4 && Imgproc.contourArea(polyCoordinates) > 0) {
                outlines.add(polyCoordinates)
            } else {
                polyCoordinates.release()
            }
        }

        debugUtil.drawPreview(
            { mat ->
                outlines.forEach { contour ->
                    drawOutline(mat, contour)
                }
            }, DetectionDebugger.DebugWatch.PreviewMode.TYPE_CONTOURS
        )
        // The integer contours are no longer needed once they have been approximated.
        contours.forEach { it.release() }

        return outlines
    }

    fun findLargestOutline(img: Mat): MatOfPoint2f? {
        val contours = findContours(img, 1e-3)
        // This is null when no contour passed the vertex and area filter.
        val outline = contours.maxByOrNull { Imgproc.contourArea(it) }
        contours.forEach {
            // Every other candidate is released here, so only the returned outline stays alive.
            if (it != outline) {
                it.release()
            }
        }

        return outline
    }

}
