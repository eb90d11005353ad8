/*
 * Checks document outline detection on synthetic masks. A helper paints filled rotated rectangles
 * white on a black 640x480 single-channel frame. ContourFinder is expected to pick the biggest
 * shape as a four-point outline, and LineFinder to turn that outline into four edges whose lengths
 * match the painted rectangle. One DetectionDebugger is shared by both finders, and a blank frame
 * must give null.
 */
package com.ralmetia.scanner.utils

import com.ralmetia.scanner.utils.document.ContourFinder
import com.ralmetia.scanner.utils.document.DetectionDebugger
import com.ralmetia.scanner.utils.document.LineFinder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfPoint
import org.opencv.core.Point
import org.opencv.core.RotatedRect
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocumentOutlineTest {

    @Before
    fun loadOpenCv() {
        // Loads the OpenCV native library before each test, ahead of any Mat being made.
        nu.pattern.OpenCV.loadLocally()
    }

    private fun mask(vararg shapes: RotatedRect): Mat {
        // Mat.zeros takes rows then columns, so the frame is 640 wide and 480 tall.
        val img = Mat.zeros(480, 640, CvType.CV_8UC1)
        shapes.forEach { shape ->
            val corners = arrayOfNulls<Point>(4).also { shape.points(it) }
            // points() fills all four slots, so the !! cannot fail, and each shape is filled with
            // 255 (white).
            Imgproc.fillConvexPoly(img, MatOfPoint(*corners.map { it!! }.toTypedArray()), Scalar(255.0))
        }
        return img
    }

    @Test
    fun findsTheLargestOutlineAndItsFourEdges() {
        val page = RotatedRect(Point(320.0, 240.0), Size(300.0, 200.0), 12.0)
        // The small 40x30 rectangle near the corner is a distractor that the largest-outline
        // search must pass over.
        val img = mask(page, RotatedRect(Point(60.0, 60.0), Size(40.0, 30.0), 0.0))
        val debugger = DetectionDebugger()

        val outline = ContourFinder(debugger).findLargestOutline(img)

        assertNotNull(outline)
        assertEquals(4, outline!!.rows())
        // The 1500 tolerance (2.5% of 60000) allows for the rasterised edges of the tilted
        // polygon.
        assertEquals(300.0 * 200.0, Imgproc.contourArea(outline), 1500.0)
        val edges = LineFinder(debugger).findLines(outline, img.size())
        assertEquals(4, edges!!.size)
        // Each length is rounded to the nearest 10 (298.7 gives 30 tens, then 300.0) to absorb
        // pixel error, and sorting makes the order of edges irrelevant.
        assertEquals(listOf(200.0, 200.0, 300.0, 300.0), edges.map { Math.round(it.length / 10) * 10.0 }.sorted())
    }

    @Test
    fun anEmptyFrameHasNoOutline() {
        assertNull(ContourFinder(DetectionDebugger()).findLargestOutline(Mat.zeros(480, 640, CvType.CV_8UC1)))
    }
}
