/*
 * Stand-in for org.opencv.android.Utils (the org.opencv:opencv AAR, Android only): copies a Mat's
 * pixels into an Android Bitmap as the original does: 8-bit grey, RGB or RGBA Mats of the bitmap's size.
 */
package org.opencv.android

import android.graphics.Bitmap
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

object Utils {
    @JvmStatic
    fun matToBitmap(mat: Mat, bitmap: Bitmap) {
        require(mat.dims() == 2 && mat.rows() == bitmap.height && mat.cols() == bitmap.width) {
            "Mat of ${mat.cols()}x${mat.rows()} does not fit a bitmap of ${bitmap.width}x${bitmap.height}"
        }
        val rgba = Mat()
        when (mat.type()) {
            CvType.CV_8UC1 -> Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA)
            CvType.CV_8UC3 -> Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA)
            CvType.CV_8UC4 -> mat.copyTo(rgba)
            else -> throw IllegalArgumentException("Mat type ${CvType.typeToString(mat.type())} is not 8UC1, 8UC3 or 8UC4")
        }
        val bytes = ByteArray(rgba.rows() * rgba.cols() * 4)
        rgba.get(0, 0, bytes)
        rgba.release()
        val pixels = IntArray(bytes.size / 4) { i ->
            val o = i * 4
            (bytes[o + 3].toInt() and 0xff shl 24) or (bytes[o].toInt() and 0xff shl 16) or
                (bytes[o + 1].toInt() and 0xff shl 8) or (bytes[o + 2].toInt() and 0xff)
        }
        bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    }
}
