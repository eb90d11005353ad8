package com.ralmetia.scanner.utils.document

import android.util.Log
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Scalar
import org.opencv.core.Size

/**
 * Debug aid for the document detector: times the detection steps and, while enabled, keeps a
 * picture of the step chosen by [previewMode] in [debugMat] for the camera screen to show.
 */
class DetectionDebugger {

    /** A stopwatch for one detection step. */
    class DebugWatch(val key: WatchKey) {

        enum class WatchKey { WATCH_TOTAL, WATCH_PREPROCESS, WATCH_PROCESS, WATCH_EDGES, WATCH_CONTOUR }

        /** Which step's picture is kept; TYPE_RESULT means the plain camera frame. */
        enum class PreviewMode { TYPE_RESULT, TYPE_MAIN_EDGES, TYPE_CONTOURS, TYPE_EDGE_ANGLES }

        private var startedAt = 0L
        var lastMillis = 0L
            private set
        var totalMillis = 0L
            private set
        var count = 0
            private set

        fun start() {
            startedAt = System.nanoTime()
        }

        fun stop() {
            lastMillis = (System.nanoTime() - startedAt) / 1_000_000
            totalMillis += lastMillis
            count++
        }

        fun reset() {
            lastMillis = 0
            totalMillis = 0
            count = 0
        }

        override fun toString(): String =
            "$key: last ${lastMillis}ms, average ${if (count == 0) 0 else totalMillis / count}ms over $count"
    }

    var isEnabled = false
    var previewMode = DebugWatch.PreviewMode.TYPE_RESULT

    /** The latest picture for [previewMode]; replaced (and the old one released) on each draw. */
    var debugMat: Mat? = null
        private set

    private val watches = mutableMapOf<DebugWatch.WatchKey, DebugWatch>()
    private val sizes = mutableListOf<Size>()

    fun watch(key: DebugWatch.WatchKey): DebugWatch = watches.getOrPut(key) { DebugWatch(key) }

    fun resetWatches() = watches.values.forEach { it.reset() }

    /** Forgets the frame sizes of the previous detection. */
    fun reset() = sizes.clear()

    /** Records the size of the image a step works on; the last one sizes blank previews. */
    fun recordSize(size: Size) {
        sizes.add(size)
    }

    /** Lines scale with the working image so they stay visible: 1px per 500px of its larger side. */
    fun lineThickness(): Int = sizes.lastOrNull()?.let { 1 + (maxOf(it.width, it.height) / 500).toInt() } ?: 1

    /**
     * When enabled and [previewMode] is the current mode, [source] draws onto a copy of [mat], or
     * onto a blank image of the last recorded size, and the result becomes [debugMat].
     */
    fun drawPreview(source: (Mat) -> Unit, previewMode: DebugWatch.PreviewMode, mat: Mat? = null) {
        if (!isEnabled || previewMode != this.previewMode) return
        val target = mat?.clone() ?: sizes.lastOrNull()?.let { Mat.zeros(it, CvType.CV_8UC4) } ?: Mat()
        source(target)
        debugMat?.release()
        debugMat = target
    }

    /** Logs the preview mode and the step timings. */
    fun show() {
        Log.d(TAG, "Preview mode $previewMode")
        watches.values.forEach { Log.d(TAG, it.toString()) }
    }

    companion object {
        private const val TAG = "DetectionDebugger"

        private val PALETTE = arrayOf(
            Scalar(255.0, 0.0, 0.0, 255.0), Scalar(0.0, 255.0, 0.0, 255.0),
            Scalar(0.0, 0.0, 255.0, 255.0), Scalar(255.0, 255.0, 0.0, 255.0),
            Scalar(255.0, 0.0, 255.0, 255.0), Scalar(0.0, 255.0, 255.0, 255.0),
            Scalar(255.0, 128.0, 0.0, 255.0), Scalar(128.0, 0.0, 255.0, 255.0)
        )

        fun color(): Scalar = PALETTE[1]

        /** One color per cluster label. */
        fun colors(): Array<Scalar> = PALETTE

        /** One color per document side. */
        fun edgeColors(): Array<Scalar> = PALETTE.copyOfRange(0, 4)

        fun cornerColor(): Scalar = PALETTE[0]

        fun defaultColor(): Scalar = PALETTE[2]
    }
}
