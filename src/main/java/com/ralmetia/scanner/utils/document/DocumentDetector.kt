/*
 * Finds a document quadrilateral in a camera frame. The frame is shrunk so its longer side is at
 * most 640 px, edge detection runs on a copy, the largest contour is fitted with lines, and
 * consecutive lines are intersected into corners. A candidate is kept only with four corners,
 * convex shape and balanced sides. Each result, null included, goes into a five-entry ring buffer.
 * detect returns the fresh result when forced, or otherwise the buffered outline once the buffer
 * reports stable, and scales it back to source coordinates. Debug timers and previews bracket each
 * stage.
 */
package com.ralmetia.scanner.utils.document

import com.ralmetia.scanner.utils.OpenCvLoaderUtil
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc
import kotlin.math.max

class DocumentDetector {

    /**
     * This must be assigned before detect is called, because detect calls ensureLoaded on it
     * first.
     */
    lateinit var openCVLoaderUtil: OpenCvLoaderUtil

    val debugUtil = DetectionDebugger()
    private val edgeDetector = EdgeDetector(debugUtil)
    private val contourFinder = ContourFinder(debugUtil)
    private val lineFinder = LineFinder(debugUtil)
    private val outlineBuffer = RingBuffer<DocumentOutline>(5)

    private val maxDimension = 640.0

    /**
     * Corner i is where line i meets line i + 1, with the last line wrapping to the first. A pair
     * for which intersectionOf gives null adds no corner, so the list can be shorter than the
     * lines.
     */
    private fun linesToCorners(lines: List<Line>?): List<Point> {
        val corners: MutableList<Point> = mutableListOf()
        lines?.forEachIndexed { index, line ->
            val nextLine = lines[(index + 1) % lines.size]
            Line.intersectionOf(line, nextLine)?.let { corners.add(it) }
        }

        return corners.toList()
    }

    private fun scaleOutline(original: Size, scaled: Size, outline: DocumentOutline?): DocumentOutline? {
        // The width ratio alone is used for both axes, which holds because downscale keeps the
        // aspect ratio. Example: 1280 wide scaled to 640 gives a factor of 2, so (100, 50) becomes
        // (200, 100).
        val downsampleFactor = original.width / scaled.width
        return outline?.let { outlineNonNull ->
            DocumentOutline(
                outlineNonNull.corners.map {
                    Point(it.x * downsampleFactor, it.y * downsampleFactor)
                }
            )
        }
    }

    private fun downscale(mat: Mat): Mat {
        val scaled = Mat()
        val maxSize =
            max(mat.width(), mat.height()).toDouble()
        // A 1920x1080 frame gives a factor of 640/1920, so the result is 640x360. Smaller frames
        // are copied, so the caller can always release the result without touching the source.
        if (maxSize > maxDimension) {
            val scaleFactor = maxDimension / maxSize
            Imgproc.resize(
                mat,
                scaled,
                Size(),
                scaleFactor,
                scaleFactor,
                Imgproc.INTER_AREA
            )
        } else {
            mat.copyTo(scaled)
        }

        return scaled
    }

    private fun detectOutline(
        mat: Mat,
        lowerThreshold: Double,
        upperThreshold: Double,
        lastOutline: DocumentOutline?
    ): DocumentOutline? {
        // detectEdges works in place on this copy, which contourFinder then reads, so the scaled
        // frame stays intact for the result preview.
        val destImage = Mat()
        mat.copyTo(destImage)

        // Edge detection
        edgeDetector.detectEdges(
            destImage, lowerThreshold, upperThreshold, lastOutline
        )

        debugUtil.watch(DetectionDebugger.DebugWatch.WatchKey.WATCH_CONTOUR).start()
        val largestOutline = contourFinder.findLargestOutline(destImage)

        debugUtil.watch(DetectionDebugger.DebugWatch.WatchKey.WATCH_CONTOUR).stop()
        var lines: List<Line>? = null
        largestOutline?.let {
            debugUtil.watch(DetectionDebugger.DebugWatch.WatchKey.WATCH_EDGES).start()
            lines = lineFinder.findLines(
                it,
                destImage.size()
            )
            debugUtil.watch(DetectionDebugger.DebugWatch.WatchKey.WATCH_EDGES).stop()
            // The outline's native memory is freed once the lines are taken from it.
            it.release()
        }

        debugUtil.drawPreview({ mat ->
            lines?.forEachIndexed { index, line ->
                Imgproc.line(
                    mat,
                    line.ptA,
                    line.ptB,
                    DetectionDebugger.edgeColors()[index],
                    debugUtil.lineThickness() * 4
                )
            }
        }, DetectionDebugger.DebugWatch.PreviewMode.TYPE_MAIN_EDGES)

        val outlineCandidate: DocumentOutline? = lines?.let {
            DocumentOutline(linesToCorners(it))
        }

        debugUtil.drawPreview({ mat ->
            outlineCandidate?.corners?.forEach {
                Imgproc.circle(
                    mat,
                    it,
                    debugUtil.lineThickness() * 4,
                    DetectionDebugger.cornerColor(),
                    -1
                )
            }
        },
            DetectionDebugger.DebugWatch.PreviewMode.TYPE_RESULT, mat
        )

        destImage.release()

        // The candidate is discarded unless it is a convex four-corner shape whose shortest side
        // is at least a quarter of its longest.
        return outlineCandidate?.takeIf {
            it.corners.size == 4 && it.isConvex() && it.hasBalancedSides()
        }
    }

    fun releaseBuffer() {
        outlineBuffer.clear()
    }

    fun detect(
        src: Mat,
        forceNewDetection: Boolean = false
    ): DocumentOutline? {
        openCVLoaderUtil.ensureLoaded()
        
        debugUtil.watch(DetectionDebugger.DebugWatch.WatchKey.WATCH_TOTAL).start()

        debugUtil.reset()

        // Debug initial state
        debugUtil.recordSize(src.size())

        // Preprocess the source image
        debugUtil.watch(DetectionDebugger.DebugWatch.WatchKey.WATCH_PREPROCESS).start()
        val scaled = downscale(
            src
        )
        debugUtil.watch(DetectionDebugger.DebugWatch.WatchKey.WATCH_PREPROCESS).stop()

        debugUtil.recordSize(scaled.size())

        debugUtil.watch(DetectionDebugger.DebugWatch.WatchKey.WATCH_PROCESS).start()
        // The buffered outline is passed as a hint only when detection is forced or the buffer
        // reports stable. Otherwise edge detection gets null.
        val acc = if (forceNewDetection || outlineBuffer.isStable()) {
            outlineBuffer.current()
        } else null

        val result = detectOutline(scaled,0.1, 0.1, lastOutline = acc)
        outlineBuffer.add(result)
        debugUtil.watch(DetectionDebugger.DebugWatch.WatchKey.WATCH_PROCESS).stop()

        // When forced, the fresh result is returned even if it is null. Otherwise nothing is
        // returned until the buffer is stable.
        val outline = if (forceNewDetection) {
            result
        } else if (outlineBuffer.isStable()) {
            outlineBuffer.current()
        } else {
            null
        }

        val rescaledOutline = scaleOutline(src.size(), scaled.size(), outline)

        // This is released only after scaleOutline has read its size.
        scaled.release()


        debugUtil.watch(DetectionDebugger.DebugWatch.WatchKey.WATCH_TOTAL).stop()

        return rescaledOutline
    }
}
