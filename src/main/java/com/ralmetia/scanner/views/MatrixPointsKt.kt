package com.ralmetia.scanner.views

import android.graphics.Matrix
import android.graphics.PointF
import kotlin.math.sqrt

fun PointF.isCloseTo(point: PointF, threshold: Float): Boolean {
    val dx = x - point.x
    val dy = y - point.y
    // A strict comparison, so a point exactly at the threshold distance does not count as close.
    return sqrt(dx * dx + dy * dy) < threshold
}

// Returns the inverse matrix, or null if this matrix can't be inverted
fun Matrix.invertMatrix(): Matrix? {
    return Matrix().takeIf { this.invert(it) }
}
