/*
 * Models a segment between two OpenCV points and computes its deltas, length and direction lazily
 * on first use. The companion holds geometry on pairs of segments: the angle between them, their
 * planar cross product, a border-proximity test, and the meeting point of the infinite lines
 * through them. Equality and hashing follow both endpoints in order, so a segment and its reverse
 * are not equal.
 */
package com.ralmetia.scanner.utils.document

import kotlin.math.acos
import kotlin.math.sqrt
import org.opencv.core.Core
import org.opencv.core.Point
import org.opencv.core.Point3
import org.opencv.core.Size

class Line(val ptA: Point, val ptB: Point) {
    /**
     * Deltas run from ptB to ptA.
     */
    val dx: Double by lazy { (ptA.x diff ptB.x) }
    val dy: Double by lazy { (ptA.y diff ptB.y) }
    val lengthSquared: Double by lazy { dx.squaredSum(dy) }
    val length: Double by lazy { sqrt(lengthSquared) }
    /**
     * fastAtan2 takes y then x, so passing dx first measures degrees from the +y axis toward +x,
     * in [0, 360). For example, dx=5 and dy=0 give π/2.
     */
    val angle: Double by lazy {
        val degDeg = Core.fastAtan2(dx.toFloat(), dy.toFloat()).toDouble()
        (degDeg * Math.PI / 180.0)
    }

    fun isNearEdge(imgSize: Size, margin: Double): Boolean {
        return Line.isNearEdge(this, imgSize, margin)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Line) return false
        return this.ptA == other.ptA && this.ptB == other.ptB
    }

    override fun hashCode(): Int {
        return ptA.hashCode() * 31 + ptB.hashCode()
    }

    override fun toString(): String {
        return "Line(ptA=$ptA, ptB=$ptB)"
    }

    companion object {

        infix fun Double.diff(b: Double): Double = this - b

        fun Double.squaredSum(b: Double): Double = this * this + b * b

        /**
         * The result lies in [0, π]. A zero-length segment makes the cosine 0/0, which gives NaN.
         */
        fun angleBetween(l1: Line, l2: Line): Double {
            val vector1 = Point(l1.dx, l1.dy)
            val vector2 = Point(l2.dx, l2.dy)

            val dotProduct = vector1.dot(vector2)
            val angleCos = dotProduct / (vector1.vectorLength() * vector2.vectorLength())
            return acos(angleCos)
        }

        /**
         * Both z components are zero, so only the result's z is non-zero: dx1·dy2 − dy1·dx2, whose
         * sign gives the turn direction.
         */
        fun crossProduct(l1: Line, l2: Line): Point3 {
            val a = Point3(l1.dx, l1.dy, 0.0)
            val b = Point3(l2.dx, l2.dy, 0.0)

            return a.cross(b)
        }

        /**
         * True only when both endpoints lie within margin of the same border.
         */
        fun isNearEdge(line: Line, imgSize: Size, margin: Double): Boolean {
            return (line.ptA.x <= margin && line.ptB.x <= margin) ||
                    (line.ptA.x >= imgSize.width - margin && line.ptB.x >= imgSize.width - margin) ||
                    (line.ptA.y <= margin && line.ptB.y <= margin) ||
                    (line.ptA.y >= imgSize.height - margin && line.ptB.y >= imgSize.height - margin)
        }

        fun intersectionOf(l1: Line, l2: Line): Point? {
            return lineIntersection(l1.ptA, l1.ptB, l2.ptA, l2.ptB)
        }

        fun lineIntersection(a1: Point, a2: Point, b1: Point, b2: Point): Point? {
            if (a1.x == a2.x && a1.y == a2.y || b1.x == b2.x && b1.y == b2.y || a1.x == a2.x && b1.x == b2.x) {
                // A segment collapses to a single point, or both lines are vertical
                return null
            }

            val intersectX: Double
            val intersectY: Double

            // When the first line is vertical, x is fixed and y comes from the second line's
            // slope. A vertical at x=2 and b through (0,0),(4,4) meet at (2,2).
            if (a1.x == a2.x) {
                val m2 = (b1.y - b2.y) / (b1.x - b2.x)
                intersectY = m2 * a1.x + b1.y - m2 * b1.x
                intersectX = a1.x
            } else if (b1.x == b2.x) {
                val m1 = (a1.y - a2.y) / (a1.x - a2.x)
                intersectY = m1 * b1.x + a1.y - m1 * a1.x
                intersectX = b1.x
            } else {
                // Slopes and offsets are computed in single precision
                val m1 = (a1.y - a2.y).toFloat() / (a1.x - a2.x).toFloat()
                val n1 = a1.y.toFloat() - m1 * a1.x.toFloat()
                val m2 = (b1.y - b2.y).toFloat() / (b1.x - b2.x).toFloat()
                val n2 = (b1.y - (b1.y - b2.y) / (b1.x - b2.x) * b1.x).toFloat()
                // Solves m1·x + n1 = m2·x + n2. For example, a through (0,0),(2,2) and b through
                // (0,4),(4,0) give x = 4/2 = 2 and y = 2.
                intersectX = ((n2 - n1) / (m1 - m2)).toDouble()
                intersectY = m1 * intersectX + n1
            }

            return Point(intersectX, intersectY)
        }
    }
}
