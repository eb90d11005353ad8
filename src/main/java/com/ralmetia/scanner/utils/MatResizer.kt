package com.ralmetia.scanner.utils

import android.os.Build
import android.util.Pair
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc

/**
 * Decodes the JPEG bytes, transposes the image and flips it, with the flip code chosen by device
 * model. It emits a 2048-wide image and a 150-wide grayscale thumbnail, and the subscriber owns
 * both.
 */
class MatResizer(private val bytes: ByteArray) : SingleOnSubscribe<Pair<Mat, Mat>> {

    override fun subscribe(emitter: SingleEmitter<Pair<Mat, Mat>>) {
        try {
            o3.a.a.a("Resizing on thread " + Thread.currentThread().name)
            o3.a.a.a("Runtime.getRuntime ().totalMemory() = " + Runtime.getRuntime().totalMemory())
            val bytesMat = Mat(1, bytes.size, org.opencv.core.a.a)
            bytesMat.r(0, 0, bytes)
            val matImage = Imgcodecs.a(bytesMat, 1)
            bytesMat.u()

            val cropSize = Mat.D(matImage.x(), matImage.A())
            Core.r(matImage, cropSize)
            val isNexus5X = (Build.MODEL == "Nexus 5X")
            Core.e(cropSize, cropSize, if (isNexus5X) 0 else 1)

            o3.a.a.a("Runtime.getRuntime ().totalMemory() = " + Runtime.getRuntime().totalMemory())
            o3.a.a.a("matImage.size().width = " + matImage.x().a)

            // The height keeps the aspect ratio, for example 3000x4000 gives 2048x2730.
            val resized = Mat.C(2048, cropSize.d() * 2048 / cropSize.v(), cropSize.A())
            Imgproc.o(cropSize, resized, resized.x())
            val thumbnail = Mat.C(150, cropSize.d() * 150 / cropSize.v(), cropSize.A())
            Imgproc.o(cropSize, thumbnail, thumbnail.x())
            val thumbnailGray = Mat.D(thumbnail.x(), thumbnail.A())
            Imgproc.f(thumbnail, thumbnailGray, 6)
            emitter.onSuccess(Pair.create(resized, thumbnailGray))
            thumbnail.u()
            cropSize.u()
        } catch (e: Throwable) {
            e.printStackTrace()
            emitter.onError(e)
        }
    }
}
