/*
 * Decodes raw image bytes into an OpenCV Mat, turns it a quarter turn, and emits two Mats: the
 * image scaled to 2048 rows and a 150-row grayscale thumbnail, both keeping the aspect ratio.
 * ScannerUtils.toMatPair uses it as the SingleOnSubscribe. The subscriber owns both emitted Mats
 * and must release them. Any Throwable raised here is printed and passed to onError.
 */
package com.ralmetia.scanner.utils

import android.os.Build
import android.util.Pair
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc

class MatResizer(private val bytes: ByteArray) : SingleOnSubscribe<Pair<Mat, Mat>> {

    override fun subscribe(emitter: SingleEmitter<Pair<Mat, Mat>>) {
        try {
            timber.log.Timber.d("Resizing on thread " + Thread.currentThread().name)
            timber.log.Timber.d("Runtime.getRuntime ().totalMemory() = " + Runtime.getRuntime().totalMemory())
            // The bytes are wrapped as a single-row 8-bit Mat because imdecode takes its input as
            // a Mat.
            val bytesMat = Mat(1, bytes.size, org.opencv.core.CvType.CV_8UC1)
            bytesMat.put(0, 0, bytes)
            val matImage = Imgcodecs.imdecode(bytesMat, Imgcodecs.IMREAD_COLOR)
            bytesMat.release()

            val cropSize = Mat.zeros(matImage.size(), matImage.type())
            Core.transpose(matImage, cropSize)
            val isNexus5X = (Build.MODEL == "Nexus 5X")
            // A transpose followed by a flip around the y axis turns the image 90 degrees
            // clockwise. On the one named device model the flip is around the x axis instead,
            // which turns it counter-clockwise.
            Core.flip(cropSize, cropSize, if (isNexus5X) 0 else 1)

            timber.log.Timber.d("Runtime.getRuntime ().totalMemory() = " + Runtime.getRuntime().totalMemory())
            timber.log.Timber.d("matImage.size().width = " + matImage.size().width)
            matImage.release()

            // Width follows the aspect ratio with integer division. For example, a rotated image
            // of 3000 cols by 4000 rows gives 1536x2048 here and a 112x150 thumbnail below.
            val resized = Mat.zeros(2048, cropSize.cols() * 2048 / cropSize.rows(), cropSize.type())
            Imgproc.resize(cropSize, resized, resized.size())
            val thumbnail = Mat.zeros(150, cropSize.cols() * 150 / cropSize.rows(), cropSize.type())
            Imgproc.resize(cropSize, thumbnail, thumbnail.size())
            val thumbnailGray = Mat.zeros(thumbnail.size(), thumbnail.type())
            Imgproc.cvtColor(thumbnail, thumbnailGray, Imgproc.COLOR_BGR2GRAY)
            emitter.onSuccess(Pair.create(resized, thumbnailGray))
            thumbnail.release()
            cropSize.release()
        } catch (e: Throwable) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }
}
