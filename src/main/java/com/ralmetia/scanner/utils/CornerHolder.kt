/*
 * Holds four mutable corner points, each starting at the origin.
 */
package com.ralmetia.scanner.utils

import org.opencv.core.Point

class CornerHolder {
    var corners: Array<Point> = arrayOf(Point(), Point(), Point(), Point())
}
