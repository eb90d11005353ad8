/*
 * Helpers that fold radians into [0, 2π) and test whether an angle lies on an arc that may wrap
 * past zero.
 */
package com.ralmetia.scanner.utils.document

import kotlin.math.sqrt
import org.opencv.core.Point

private val TWO_PI = 2 * Math.PI

fun isAngleBetween(angle: Double, angleA: Double, angleB: Double): Boolean {
    val angleACap = normalizeAngle(angleA)
    val angleBCap = normalizeAngle(angleB)
    val angleCap = normalizeAngle(angle)

    // When A normalizes above B, the arc wraps past zero. For example, A=-0.3 and B=0.3 cover both
    // 0.1 and 6.1.
    return if (angleACap <= angleBCap) {
        angleCap >= angleACap && angleCap <= angleBCap
    } else {
        (angleCap >= 0 && angleCap <= angleBCap) ||
                (angleCap >= angleACap && angleCap <= TWO_PI)
    }
}

fun Point.vectorLength(): Double {
    return sqrt(dot(this))
}

fun normalizeAngle(angle: Double): Double {
    val n = angle.rem(TWO_PI)
    return if (n < 0) n + TWO_PI else if (n == -0.0) 0.0 else n
}
