/*
 * Reduces a document contour to one merged line per dominant edge direction. findLines breaks the
 * closed contour into segments, drops those lying along the image border, picks the longest
 * segments with clearly different angles, and labels every segment with the nearest picked
 * direction. Segments above a length threshold are grouped by label, and each group collapses into
 * its longest chain of connected, similarly angled segments. It returns null when nothing survives
 * the border filter, fewer than four directions are found, or segment lengths vary too little.
 */
package com.ralmetia.scanner.utils.document

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.MatOfPoint2f
import org.opencv.imgproc.Imgproc

class LineFinder(private val debugUtil: DetectionDebugger) {

    /**
     * Draws a debug overlay onto [mat]: a centre marker and, for every line,
     * a ray pointing in the line's direction whose length follows the line's length,
     * coloured by its label.
     */
    private fun drawLines(mat: Mat, lines: List<Line>, labels: List<Int>, minLength: Double) {
        val centerRadius = min(mat.rows(), mat.cols()).toDouble() * 0.075
        val point = Point(mat.cols().toDouble() * 0.5, mat.rows().toDouble() * 0.5)

        Imgproc.circle(mat, point, (centerRadius).toInt(), DetectionDebugger.color(), debugUtil.lineThickness())
        Imgproc.circle(mat, point, (minLength * 0.6).toInt() + (centerRadius).toInt(), DetectionDebugger.color(), debugUtil.lineThickness())
        Imgproc.line(mat, Point(point.x + centerRadius, point.y), Point(point.x - centerRadius, point.y), DetectionDebugger.color(), debugUtil.lineThickness())
        Imgproc.line(mat, Point(point.x, point.y + centerRadius), Point(point.x, point.y - centerRadius), DetectionDebugger.color(), debugUtil.lineThickness())

        lines.forEachIndexed { i, line ->
            val color = DetectionDebugger.colors()[labels[i]]
            // Rays use the same 0.6 scale as the outer ring drawn above, so a ray crossing that
            // ring marks a line longer than about minLength.
            val lineLen = (line.length * 0.6).toInt() + centerRadius
            val dx = sin(line.angle)
            val dy = cos(line.angle)
            val newPtA = Point(point.x + centerRadius * dx, point.y + centerRadius * dy)
            val newPtB = Point(point.x + lineLen * dx, point.y + lineLen * dy)
            Imgproc.line(mat, newPtA, newPtB, color, debugUtil.lineThickness())
        }
    }

    /**
     * Walks forward from start while the next segment begins within 4 px of the chain's end, the
     * chain has not closed on its start, and the turn is at most maxAngleDeg. It returns the last
     * accepted index. For example, from 2, if 3 chains and 4 does not, previous() rewinds so
     * nextIndex() is 4 and 3 is returned. start must be a valid index.
     */
    private fun findRunEnd(lines: List<Line>, start: Int, maxAngleDeg: Double): Int {
        val iterator = lines.listIterator(start)
        var current = iterator.next()
        var chainStart = current.ptA
        var chainEnd = current.ptB

        while (iterator.hasNext()) {
            val next = iterator.next()
            val angle = abs(Math.toDegrees(Line.angleBetween(current, next)))
            if (angle > maxAngleDeg) {
                println(angle)
            }
            val chained = next.ptA.isCloseTo(chainEnd) && !chainStart.isCloseTo(chainEnd) && !(angle > maxAngleDeg)
            if (chained) {
                chainEnd = next.ptB
                current = next
                continue
            } else {
                iterator.previous()
                break
            }
        }

        return iterator.nextIndex() - 1
    }

    /**
     * Selects the longest lines that are least similar to each other in angle.
     **/
    private fun selectLines(inputLines: List<Line>, polySides: Int): List<Line> {
        val chosenLines = ArrayList<Line>()
        var remaining = inputLines.sortedBy { it.lengthSquared }
        // Each pick excludes everything within ±π/polySides of its angle, so with 4 sides the
        // picks are more than 45° apart. Because angle depends on direction, opposite sides
        // traversed in opposite directions lie about π apart and do not exclude each other.
        val region = Math.PI / polySides

        for (step in 1..polySides) {
            if (remaining.isEmpty()) break
            val candidate = remaining.last()
            val maxAngle = candidate.angle + region
            val minAngle = candidate.angle - region
            val filtered = remaining.filter { !isAngleBetween(it.angle, minAngle, maxAngle) }
            chosenLines.add(candidate)
            remaining = filtered
        }
        return inputLines.filter { it in chosenLines }
    }

    private fun minLength(finalEdges: List<Line>, factor: Double): Double =
        factor * (finalEdges.minByOrNull { it.length }?.length ?: 0.0)

    private fun groupByLabel(inputLines: List<Line>, labels: List<Int>, threshold: Double): List<MutableList<Line>> {
        val lineGroups = ArrayList<MutableList<Line>>()
        // There is one group per label from 0 to the highest label, so unused labels leave empty
        // groups, which findLines skips.
        repeat((labels.maxOrNull() ?: 0) + 1) { lineGroups.add(ArrayList()) }

        inputLines.forEachIndexed { idx, line ->
            if (line.length > threshold) {
                lineGroups[labels[idx]].add(line)
            }
        }
        return lineGroups
    }

    /**
     * For each source item, returns the index of the nearest container item, taking the first on
     * ties, or -1 when the container is empty.
     */
    private fun <T1, T2> assignNearest(container: List<T1>, source: List<T1>, selectWith: (T1) -> T2, dist: (T2, T2) -> Double): List<Int> {
        val indexMapper = ArrayList<Int>()
        val containerValues = container.map(selectWith)
        source.map(selectWith).forEach { sV ->
            indexMapper.add(containerValues.mapIndexed { idx, value -> idx to dist(sV, value) }.minByOrNull { it.second }?.first ?: -1)
        }
        return indexMapper
    }

    private fun mergeRun(runLines: List<Line>): Line {
        val segments = ArrayList<Line>()
        var pos = 0
        while (pos < runLines.size) {
            val runEnd = findRunEnd(runLines, pos, maxAngleDeg = 20.0)
            segments.add(Line(runLines[pos].ptA, runLines[runEnd].ptB))
            pos = runEnd + 1
        }
        // findLines passes only non-empty groups, so at least one segment exists and the fallback
        // is not reached.
        return segments.maxByOrNull { it.lengthSquared } ?: runLines[0]
    }

    private fun variance(totalLengths: List<Double>): Double {
        val avg = totalLengths.sum() / totalLengths.size
        return totalLengths.map { (it - avg) * (it - avg) }.sum() / (totalLengths.size - 1)
    }

    fun findLines(contour: MatOfPoint2f, imgSize: org.opencv.core.Size): List<Line>? {
        val contourLines = contour.convertPointsToLines()
        // The border margin grows with image size. An 800 px short side has log10 of about 2.9,
        // which gives 3 px.
        val inset = ceil(log10(min(imgSize.width, imgSize.height).toDouble()))

        val insetLines = contourLines.filterNot { it.isNearEdge(imgSize, inset) }
        if (insetLines.isEmpty()) { return null }

        val maxLines = selectLines(insetLines, 4)

        val minLen = minLength(maxLines, 0.2)

        if (maxLines.size < 4) { return null }

        // Angles become unit vectors compared by L1 distance, so the 0-to-2π wrap causes no jump.
        // For example, directions 0 and π are 2 apart.
        val labels = assignNearest(maxLines, insetLines,
            selectWith = { line ->
                Point(sin(line.angle), cos(line.angle))
            }, dist = { first, second ->
                abs(first.x - second.x) + abs(first.y - second.y)
            })

        debugUtil.drawPreview({ drawLines(it, insetLines, labels, minLen) }, DetectionDebugger.DebugWatch.PreviewMode.TYPE_EDGE_ANGLES)

        val groups = groupByLabel(insetLines, labels, minLen)

        val maxLength = max(imgSize.width, imgSize.height) * 0.15
        val lengths = insetLines.map { it.length }
        val v = variance(lengths)
        // Rejects contours whose segment lengths are too uniform. A 1000 x 800 image gives a bar
        // of 150, which is compared against the variance in squared pixels.
        if (v < maxLength) {
            return null
        }

        val runResults = ArrayList<Line>()

        groups.forEach { group ->
            if (group.isNotEmpty()) {
                runResults.add(mergeRun(group))
            }
        }

        return runResults
    }
}
