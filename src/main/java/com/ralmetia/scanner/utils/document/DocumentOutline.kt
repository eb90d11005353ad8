/*
 * Holds the corners of a detected outline and derives cyclic sides from them, each corner joined
 * to the next with wraparound. The sides feed the convexity and side-balance tests. For exactly
 * four corners, the crossing point of the diagonals is computed. rotateToTopLeft reorders the
 * corners so that the one nearest the origin comes first.
 */
package com.ralmetia.scanner.utils.document

import com.ralmetia.util.rotateItemToFirst
import org.opencv.core.Point
import kotlin.math.sign

data class DocumentOutline(val corners: List<Point>) {
    private val sides: List<Line> = corners.mapIndexed { index, line ->
        val nextLine = corners[(index + 1) % corners.size]
        Line(line, nextLine)
    }

    /**
     * This is null unless there are exactly four corners. The diagonals join opposite corners, 0
     * to 2 and 1 to 3.
     */
    val diagonalCrossing = run {
        if (corners.size != 4) {
            return@run null
        }
        val diagonal1 = Line(corners[0], corners[2])
        val diagonal2 = Line(corners[1], corners[3])
        Line.intersectionOf(diagonal1, diagonal2)
    }
    private val ratioThreshold = 0.25

    fun isConvex(): Boolean {
        var isConvex = true
        var crossSign: Double? = null

        // Every consecutive pair of sides must turn the same way, meaning an equal sign of the
        // cross product's z. A zero sign from collinear sides mismatches any nonzero sign.
        sides.forEachIndexed { index, line ->
            val nextLine = sides[(index + 1) % sides.size]

            val crossProduct = Line.crossProduct(
                line,
                nextLine
            )

            if (crossSign == null) {
                crossSign = sign(crossProduct.z)
            } else {
                if (crossSign != sign(crossProduct.z)) {
                    isConvex = false
                }
            }
        }

        return isConvex
    }

    fun hasBalancedSides(): Boolean {
        val maxLineLength =
            sides.maxByOrNull { it.length }?.length ?: 0.0
        val minLineLength =
            sides.minByOrNull { it.length }?.length ?: 0.0

        // Sides of 100 and 20 give a ratio of 0.2, which fails. With no corners the ratio is 0/0 =
        // NaN, which also fails.
        return (minLineLength / maxLineLength) >= ratioThreshold
    }


    fun rotateToTopLeft(): DocumentOutline {
        require(corners.isNotEmpty()) { "Outline must have corners" }

        val zeroPoint = Point()
        var minDistance = Double.POSITIVE_INFINITY
        var closestIndex = 0

        // The nearest point to (0, 0), the image's top-left, wins. The strict comparison keeps the
        // earlier index on ties.
        corners.forEachIndexed { index, point ->
            val distance = point.distanceTo(zeroPoint)
            if (distance < minDistance) {
                minDistance = distance
                closestIndex = index
            }
        }

        val rotatedCorners = rotateItemToFirst(
            corners,
            closestIndex
        )
        return DocumentOutline(rotatedCorners)
    }
}
