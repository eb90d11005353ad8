/*
 * Checks ImageDeskewer. A 400x400 four-channel image holds a white 200x100 page turned 30 degrees,
 * and its exact corners are handed over through a CornerHolder. warpDocument should then give an
 * upright crop of about the page size that is nearly all white. A second test pins how
 * roundToMultiple rounds.
 */
package com.ralmetia.scanner.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.opencv.core.Core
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
class ImageDeskewerTest {

    @Before
    fun loadOpenCv() {
        nu.pattern.OpenCV.loadLocally()
    }

    /** A white page of 200x100 turned by 30 degrees on a black background. */
    private fun tiltedPage(): Pair<Mat, Array<Point>> {
        val img = Mat.zeros(400, 400, CvType.CV_8UC4)
        val corners = arrayOfNulls<Point>(4)
        // The same corners are drawn and passed to the deskewer, so the expected crop is known
        // exactly.
        RotatedRect(Point(200.0, 200.0), Size(200.0, 100.0), 30.0).points(corners)
        val page = corners.map { it!! }.toTypedArray()
        Imgproc.fillConvexPoly(img, MatOfPoint(*page), Scalar(255.0, 255.0, 255.0, 255.0))
        return img to page
    }

    @Test
    fun warpDocumentCutsOutThePageUpright() {
        val (img, page) = tiltedPage()
        val holder = CornerHolder().apply { corners = page }

        val out = ImageDeskewer(OpenCvLoaderUtil()).warpDocument(img, holder)

        // The tolerance is 6 pixels, and a width of 200 with a height of 100 means the long side
        // ends up horizontal.
        assertEquals(200.0, out.cols().toDouble(), 6.0)
        assertEquals(100.0, out.rows().toDouble(), 6.0)
        // A first-channel mean above 200 out of 255 means little black background was kept.
        assertTrue("the page fills the result", Core.mean(out).`val`[0] > 200)
    }

    @Test
    fun roundToMultipleRoundsHalvesUp() {
        // 135 is 1.5 multiples of 90 and goes up to 180, while -60 is about -0.67 multiples and
        // goes to -90.
        assertEquals(180.0, ImageDeskewer.roundToMultiple(135.0, 90), 0.0)
        assertEquals(-90.0, ImageDeskewer.roundToMultiple(-60.0, 90), 0.0)
    }
}
