/*
 * Straightens a document region given four corner points: it finds the longest side of the
 * quadrilateral, rotates the image by that side's angle, maps the corners into the rotated frame
 * and perspective-warps them onto their axis-aligned bounding box before cropping. The crop is
 * then turned by the side angle rounded to a multiple of 90 degrees. Transforms are kept as 3x3
 * double arrays for row vectors, with translation in the bottom row, and are composed in place by
 * multiplyMatrices, so each applyTranslation or applyRotation call acts after the earlier ones.
 * The homography is solved separately as an eight-unknown linear system. warpDocument releases the
 * intermediate Mats it creates and returns a newly allocated one.
 */
package com.ralmetia.scanner.utils

import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Rect
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

class ImageDeskewer(openCVLoaderUtil: OpenCvLoaderUtil) {
    /**
     * ensureLoaded only logs; the native library is initialised when the OpenCvLoaderUtil passed
     * in is constructed.
     */
    init {
        // Ensure the OpenCV library is loaded
        openCVLoaderUtil.ensureLoaded()
    }

    /**
     * Consecutive corners, wrapping from 3 to 0, are treated as the quadrilateral's sides, so
     * rc.corners must go around it in order; img is copied and left unchanged.
     */
    fun warpDocument(img: Mat, rc: CornerHolder): Mat {
        val bgra: Mat = Mat.zeros(img.size(), img.type())

        img.copyTo(bgra)

        // Side i runs from corner i to corner (i + 1) mod 4, with its angle in [0, 180) degrees
        // and its length as score.
        val candidates = arrayOf(Candidate(), Candidate(), Candidate(), Candidate())

        for (i in 0..3) {
            candidates[i] = Candidate()
            candidates[i].start = rc.corners[i]
            candidates[i].end = rc.corners[(i + 1) % 4]
            candidates[i].angle = computeAngle(candidates[i])
            candidates[i].score = distance(candidates[i])
        }
        // Picks the longest side; the strict comparison keeps the lowest index on ties, e.g.
        // lengths 100, 120, 120, 80 select side 1.
        var scoreMax = candidates[0].score
        var index = 0
        for (i in 0..3) {
            if (candidates[i].score > scoreMax) {
                scoreMax = candidates[i].score
                index = i
            }
        }
        // Built up as: shift the image centre to the origin, rotate by the negated side angle,
        // then shift by half the rotated size.
        val M = Array(3) { DoubleArray(3) }
        for (i in 0..2) {
            for (j in 0..2) {
                M[i][j] = if (i != j) 0.0 else 1.0
            }
        }
        val origX = bgra.width()
        val origY = bgra.height()
        val result: Mat = rotateImage(bgra, candidates[index].angle.toDouble())
        applyTranslation(M, -origX / 2, -origY / 2)
        applyRotation(M, -candidates[index].angle.toDouble())
        // Bounding size of the rotated image; abs makes the rotation's sign irrelevant, so it
        // equals rotateImage's width and height. Example: 400x300 at 30 degrees gives 346 + 150 =
        // 496 by 259 + 200 = 459.
        val newX = (Math.abs(origX * M[0][0]) + Math.abs(origY * M[0][1])).toInt()
        val newY = (Math.abs(origY * M[0][0]) + Math.abs(origX * M[0][1])).toInt()
        applyTranslation(M, newX / 2, newY / 2)
        val edges = arrayOf(Point(), Point(), Point(), Point())
        val corned = arrayOf(Point(), Point(), Point(), Point())
        // Bounds start at opposite ends of the frame so any corner inside it moves them; top
        // collects the largest y and bottom the smallest.
        var top = 0
        var bottom = newY - 1
        var bleft = newX - 1
        var bright = 0
        for (i in 0..3) {
            edges[i] = Point()
            // Row-vector mapping [x y 1]·M, matching the bottom-row translation; toInt below
            // truncates toward zero.
            edges[i].x = rc.corners[i].x * M[0][0] + rc.corners[i].y * M[1][0] + M[2][0]
            edges[i].y = rc.corners[i].x * M[0][1] + rc.corners[i].y * M[1][1] + M[2][1]
            if (edges[i].x > bright) bright = edges[i].x.toInt()
            if (edges[i].x < bleft) bleft = edges[i].x.toInt()
            if (edges[i].y > top) top = edges[i].y.toInt()
            if (edges[i].y < bottom) bottom = edges[i].y.toInt()
        }
        // Keeps the box within the rotated image before it is used as the crop rectangle.
        if (bleft < 0) bleft = 0
        if (bottom < 0) bottom = 0
        if (bright > result.cols()) bright = result.cols()
        if (top > result.rows()) top = result.rows()
        val roi = Rect(bleft, bottom, bright - bleft, top - bottom)
        // corned receives, for each box corner, the nearest mapped corner; the returned points are
        // the box corners in the order (bright, bottom), (bleft, top), (bright, top), (bleft,
        // bottom).
        val cornedOriginal = matchCorners(edges, corned, bleft, bottom, bright, top)
        // Maps the matched quadrilateral corners onto the box corners, so the warp squares the
        // region up inside the rotated frame.
        val M2 = computeHomography(corned, cornedOriginal)
        val M3 = Mat.zeros(3, 3, org.opencv.core.CvType.CV_32FC1)
        M2.convertTo(M3, M3.type())
        val size = Size(newX.toDouble(), newY.toDouble())
        val tmp = Mat.zeros(size, result.type())
        // Output has the rotated frame's size; pixels with no source are left at zero.
        Imgproc.warpPerspective(result, tmp, M3, tmp.size())
        // A view sharing tmp's pixels; releasing tmp next only drops tmp's reference, so cropped
        // stays usable until its own release.
        val cropped = Mat(tmp, roi)
        tmp.release()
        bgra.release()
        M3.release()
        M2.release()
        result.release()
        // Turns by the side angle rounded to the nearest 90, e.g. 134 gives -90, 135 gives -180
        // and angles under 45 give 0.
        val rotated = rotateImage(
            cropped,
            -roundToMultiple(candidates[index].angle.toDouble(), 90)
        )
        cropped.release()
        return rotated
    }

    /**
     * Rotates the whole image about its centre into a zero-filled canvas sized to the rotated
     * bounding box, e.g. 400x300 at 90 degrees becomes 300 wide and 400 high.
     */
    fun rotateImage(source: Mat, angle: Double): Mat {
        val sourceSize_x: Int = source.cols()
        val sourceSize_y: Int = source.rows()

        val M = Array(3) { DoubleArray(3) }
        for (i in 0..2) {
            for (j in 0..2) {
                M[i][j] = if (i != j) 0.0 else 1.0
            }
        }

        // The y offsets take the opposite sign to the x ones, and the y offset is negated again
        // when copied into transformMatrix.
        applyTranslation(M, -sourceSize_x / 2, sourceSize_y / 2)
        applyRotation(M, angle)

        // Compute width and height of the rotated image
        val width = (kotlin.math.abs(sourceSize_x * M[0][0]) + Math.abs(sourceSize_y * M[0][1])).toInt()
        val height = (kotlin.math.abs(sourceSize_y * M[0][0]) + Math.abs(sourceSize_x * M[0][1])).toInt()

        applyTranslation(M, width / 2, -(height / 2))

        // Convert array M to Mat
        val transformMatrix = Mat.zeros(2, 3, CvType.CV_64F)

        // The 2x3 matrix takes M's 2x2 part in stored order, with offsets from M's bottom row.
        transformMatrix.put(0, 0, M[0][0])
        transformMatrix.put(0, 1, M[0][1])
        transformMatrix.put(0, 2, M[2][0])

        transformMatrix.put(1, 0, M[1][0])
        transformMatrix.put(1, 1, M[1][1])
        transformMatrix.put(1, 2, -M[2][1])

        val sizeAfterRotation = Size(width.toDouble(), height.toDouble())

        val dstImage = Mat.zeros(sizeAfterRotation, source.type())
        Imgproc.warpAffine(source, dstImage, transformMatrix, sizeAfterRotation)
        transformMatrix.release()
        return dstImage
    }

    /**
     * Right-multiplies by a translation held in the bottom row; matrix is updated in place, so
     * callers may ignore the return value.
     */
    private fun applyTranslation(matrix: Array<DoubleArray>, dx: Int, dy: Int): Array<DoubleArray> {
        val T = Array(3) { DoubleArray(3) }

        for (i in 0..2) {
            for (j in 0..2) {
                T[i][j] = (if (i != j) 0.0 else 1.0)
            }
        }

        T[2][0] = dx.toDouble()
        T[2][1] = dy.toDouble()

        return multiplyMatrices(matrix, T)
    }

    /**
     * With row vectors, [x y 1]·T gives (x·cos − y·sin, x·sin + y·cos); matrix is updated in place
     * as in applyTranslation.
     */
    private fun applyRotation(matrix: Array<DoubleArray>, angle: Double): Array<DoubleArray> {
        val rotationAngleDeg = angle
        val rotationAngle = rotationAngleDeg * Math.PI / 180
        val sinVal = sin(rotationAngle)
        val cosVal = cos(rotationAngle)
        val T = Array(3) { DoubleArray(3) }

        T[0][0] = cosVal
        T[0][1] = sinVal
        T[0][2] = 0.0

        T[1][0] = -sinVal
        T[1][1] = cosVal
        T[1][2] = 0.0

        T[2][0] = 0.0
        T[2][1] = 0.0
        T[2][2] = 1.0

        return multiplyMatrices(matrix, T)
    }

    companion object Rounding {
        /**
         * Rounds to the nearest multiple with halves going up: 134 with 90 gives floor(179 /
         * 90)·90 = 90, 135 gives 180 and -45 gives 0.
         */
        fun roundToMultiple(number: Double, multiple: Int): Double {
            return floor(((number + multiple / 2.0) / multiple).toDouble()) * multiple
        }
    }

    /**
     * Computes a·b into a scratch array and copies it back into a, which is overwritten and
     * returned; b is unchanged.
     */
    private fun multiplyMatrices(a: Array<DoubleArray>, b: Array<DoubleArray>): Array<DoubleArray> {
        val c = Array(3) { DoubleArray(3) }

        for (i in 0..2) {
            for (j in 0..2) {
                c[i][j] = 0.0
            }
        }
        for (i in 0..2) {
            for (j in 0..2) {
                for (k in 0..2) {
                    c[i][j] += (a[i][k] * b[k][j])
                }
            }
        }

        for (i in 0..2) {
            for (j in 0..2) {
                a[i][j] = c[i][j]
            }
        }
        return a
    }

    // Solves for the 3x3 perspective transform that maps the src points onto the dst points
    private fun computeHomography(src: Array<Point>, dst: Array<Point>): Mat {
        val H = Mat.zeros(3, 3, CvType.CV_64F)

        val valuesDoubleMat = Mat.zeros(8, 1, CvType.CV_64F)

        // Each point pair gives two rows with the last homography entry fixed at 1: row i is [x,
        // y, 1, 0, 0, 0, −x·u, −y·u] = u and row i+4 is [0, 0, 0, x, y, 1, −x·v, −y·v] = v, with
        // (x, y) from src and (u, v) from dst.
        val X2 = Array(8) { DoubleArray(8) }
        val y2 = DoubleArray(8)
        for (i in 0..3) {
            X2[i + 4][3] = src[i].x
            X2[i][0] = X2[i + 4][3]
            X2[i + 4][4] = src[i].y
            X2[i][1] = X2[i + 4][4]
            X2[i + 4][5] = 1.0
            X2[i][2] = X2[i + 4][5]
            X2[i + 4][2] = 0.0
            X2[i + 4][1] = X2[i + 4][2]
            X2[i + 4][0] = X2[i + 4][1]
            X2[i][5] = X2[i + 4][0]
            X2[i][4] = X2[i][5]
            X2[i][3] = X2[i][4]
            X2[i][6] = -src[i].x * dst[i].x
            X2[i][7] = -src[i].y * dst[i].x
            X2[i + 4][6] = -src[i].x * dst[i].y
            X2[i + 4][7] = -src[i].y * dst[i].y
            y2[i] = dst[i].x
            y2[i + 4] = dst[i].y
        }
        val X2Mat = Mat.zeros(8, 8, CvType.CV_64F)
        val y2Mat = Mat.zeros(8, 1, CvType.CV_64F)
        for (i in 0..7) {
            for (j in 0..7) {
                X2Mat.put(i, j, X2[i][j])
            }
            y2Mat.put(i, 0, y2[i])
        }

        // The SVD solve gives a least-squares answer, so coincident corners still produce a matrix
        // instead of failing.
        Core.solve(X2Mat, y2Mat, valuesDoubleMat, Core.DECOMP_SVD)
        H.put(0, 0, *valuesDoubleMat.get(0, 0))
        H.put(0, 1, *valuesDoubleMat.get(1, 0))
        H.put(0, 2, *valuesDoubleMat.get(2, 0))
        H.put(1, 0, *valuesDoubleMat.get(3, 0))
        H.put(1, 1, *valuesDoubleMat.get(4, 0))
        H.put(1, 2, *valuesDoubleMat.get(5, 0))
        H.put(2, 0, *valuesDoubleMat.get(6, 0))
        H.put(2, 1, *valuesDoubleMat.get(7, 0))
        H.put(2, 2, 1.0)
        X2Mat.release()
        y2Mat.release()
        valuesDoubleMat.release()
        return H
    }

    /**
     * angle and score hold -1 until warpDocument fills them.
     */
    inner class Candidate {
        var start: Point = Point()
        var end: Point = Point()
        var angle = -1f
        var score = -1f
    }

    // Builds the corners of the bounding box and fills corned with the nearest of the given corners for each
    private fun matchCorners(
        corners: Array<Point>, corned: Array<Point>,
        bleft: Int, bottom: Int, bright: Int, top: Int,
    ): Array<Point> {
        val cornedOriginal = arrayOf(Point(), Point(), Point(), Point())
        cornedOriginal[3].x = bleft.toDouble()
        cornedOriginal[3].y = bottom.toDouble()
        cornedOriginal[2].x = bright.toDouble()
        cornedOriginal[2].y = top.toDouble()
        cornedOriginal[1].x = bleft.toDouble()
        cornedOriginal[1].y = top.toDouble()
        cornedOriginal[0].x = bright.toDouble()
        cornedOriginal[0].y = bottom.toDouble()
        // Nearest is by Manhattan distance; a later corner wins only when strictly closer, and one
        // corner may be picked for several box corners.
        for (i in 0..3) {
            var corner = 0
            var distance =
                (Math.abs(corners[0].x - cornedOriginal[i].x) + Math.abs(corners[0].y - cornedOriginal[i].y)).toFloat()
            for (j in 1..3) {
                if (distance > (Math.abs(corners[j].x - cornedOriginal[i].x) + Math.abs(corners[j].y - cornedOriginal[i].y)).toFloat()
                    ) {
                    distance =
                        (Math.abs(corners[j].x - cornedOriginal[i].x) + Math.abs(corners[j].y - cornedOriginal[i].y)).toFloat()
                    corner = j
                }
            }
            corned[i] = corners[corner]
        }
        return cornedOriginal
    }

    /**
     * Returns whole degrees in [0, 180): vertical sides give 90, non-negative slopes
     * floor(atan(k)) in [0, 89], and negative slopes add 180, e.g. k = -1 gives -45 + 180 = 135;
     * the side's direction does not matter.
     */
    private fun computeAngle(candidate: Candidate): Float {
        val k: Float
        if (candidate.end.x == candidate.start.x) {
            return 90.0f
        }
        k = (candidate.end.y - candidate.start.y).toFloat() /
                (candidate.end.x - candidate.start.x).toFloat()
        return if (k < 0) {
            floor(atan(k.toDouble()) * 180 / Math.PI)
                .toFloat() + 180
        } else {
            floor(atan(k.toDouble()) * 180 / Math.PI)
                .toFloat()
        }
    }

    private fun distance(candidate: Candidate): Float {
        return Math.sqrt(
            ((candidate.start.x - candidate.end.x) * (candidate.start.x - candidate.end.x)
                    + (candidate.start.y - candidate.end.y) * (candidate.start.y - candidate.end.y)).toDouble()
        ).toFloat()
    }
}
