package com.ralmetia.scanner.utils.document

import org.opencv.core.Point
import org.opencv.core.MatOfPoint2f

/**
 * Builds a closed ring: the last point connects back to the first. A single point gives one
 * zero-length line; null points give an empty list.
 */
fun MatOfPoint2f.convertPointsToLines(): List<Line> {
    val points = toArray()
    val lines = mutableListOf<Line>()

    points?.forEachIndexed { index, point ->
        val nextPoint = points[(index + 1) % points.size]
        lines.add(Line(point, nextPoint))
    }
    return lines
}

// True if the points are equal or differ by at most tolerance on both axes
fun Point.isCloseTo(otherPoint: Point, tolerance: Double = 4.0): Boolean {
    // The equality check lets points with infinite coordinates count as close.
    if(this == otherPoint) { return true }
    return kotlin.math.abs(x - otherPoint.x) <= tolerance && kotlin.math.abs(y - otherPoint.y) <= tolerance
}
