/*
 * Returns the Euclidean distance, the square root of dx squared plus dy squared.
 */
package com.ralmetia.scanner.utils.document

import org.opencv.core.Point
import kotlin.math.sqrt

fun Point.distanceTo(point: Point): Double {
    val dx = this.x - point.x
    val dy = this.y - point.y
    return sqrt(dx * dx + dy * dy)
}
